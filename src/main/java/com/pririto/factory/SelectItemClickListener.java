/*
 * Handles a tap on a gallery cell. It toggles the cell, then adds its entry to the selected list
 * or removes it, capped at activity.maxSelect, and refreshes the hint text.
 */
package com.pririto.factory;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.pririto.util.TaskInfo;

/**
 * 添加到已选列表
 */
class SelectItemClickListener implements AdapterView.OnItemClickListener {

    final CreateSelectAssetActivity activity;

     SelectItemClickListener(CreateSelectAssetActivity activity) {
        super();
        this.activity = activity;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        activity.galleryAdapter.toggleSelection(view, i);
        TaskInfo taskinfo = activity.galleryAdapter.getEntry(i);
        // paused is read after the toggle, so it holds the new state: true adds the entry, false
        // removes it by sourcePath.
        if (taskinfo.paused) {
            // At the limit, a second toggle undoes the first and a toast is shown. With maxSelect
            // 9 and nine items selected, a tenth tap leaves everything as before.
            if (activity.selectedAdapter.getItems().size() < activity.maxSelect) {
            	activity.selectedAdapter.addItem(activity.galleryAdapter.getEntry(i));
            } else {
                activity.galleryAdapter.toggleSelection(view, i);
                Toast.makeText(activity, "\u4E0D\u80FD\u6DFB\u52A0\u66F4\u591A\u7167\u7247\u4E86!", Toast.LENGTH_SHORT).show();
            }
        } else {
        	activity.selectedAdapter.removeItemByPath(activity.galleryAdapter.getEntry(i).sourcePath);
        }
        if (activity.selectedAdapter.getCount() <= 0) {
        	activity.opTip.setText("\u8BF7\u9009\u62E9\u56FE\u7247");
        } else {
        	activity.opTip.setText("\u70B9\u51FB\u53EF\u4EE5\u5220\u9664\u56FE\u7247");
        }
    }

}
