/*
 * Opens the creating-info screen for a tapped main-list item, taking its AppInfo from a view tag.
 */
package com.pririto.factory;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.pririto.util.AppInfo;

class MainItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    MainItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Position 0 is never handled here.
        if (position > 0) {
            AppInfo info = null;
            try {
                // The tag is on the view itself when the clicked view is an ImageView, otherwise
                // on its appIcon child. A missing child or a tag of another type throws, is
                // logged, and leaves info null, so the toast is shown.
                if (view instanceof ImageView) {
                    info = (AppInfo) view.getTag();
                }
                else {
                    info = (AppInfo) view.findViewById(R.id.appIcon).getTag();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (info == null)
                Toast.makeText(activity, "应用数据异常", Toast.LENGTH_SHORT).show();
            else
                activity.openCreatingInfo(info);
        }
    }

}
