/*
 * Handles a tap in the selected-photos list: clears paused on the gallery entry with the same
 * sourcePath, removes the tapped item and refreshes the hint text.
 */
package com.pririto.factory;

import android.view.View;
import android.widget.AdapterView;

import com.pririto.util.TaskInfo;

/**
 * 已选的响应监听
 */
class DeselectItemClickListener implements AdapterView.OnItemClickListener {

    final CreateSelectAssetActivity activity;

     DeselectItemClickListener(CreateSelectAssetActivity activity) {
        super();
        this.activity = activity;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        
    	// A failure while matching is only printed; the item is still removed below.
    	try{
	    	TaskInfo taskinfo = activity.selectedAdapter.getItemAt(i);
	        // Only the first gallery entry with an equal sourcePath is reset; equals on a null
	        // sourcePath would throw and land in the catch.
	        for (int j = 0; j < activity.galleryAdapter.getCount(); j++) {
	            TaskInfo galleryItem = activity.galleryAdapter.getEntry(j);
	            if (galleryItem.sourcePath.equals(taskinfo.sourcePath)) {
	                galleryItem.paused = false;
	                activity.galleryAdapter.notifyDataSetChanged();
	                break;
	            }
	        }
    	}catch (Exception e) {
    		e.printStackTrace();
		}
        activity.selectedAdapter.removeItemAt(i);
        if (activity.selectedAdapter.getCount() <= 0) {
        	activity.opTip.setText("\u8BF7\u9009\u62E9\u56FE\u7247");
        } else {
        	activity.opTip.setText("\u70B9\u51FB\u53EF\u4EE5\u5220\u9664\u56FE\u7247");
        }
    }

}
