/*
 * Receives the result of an image-folder scan on the main thread. Code 0 carries a folder list
 * that replaces the activity's folders, and code 1 only ends the loading state. The next button is
 * re-enabled for any message, including unknown codes.
 */
package com.pririto.factory;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;

class AssetListHandler extends Handler {

    final CreateSelectAssetActivity activity;

    AssetListHandler(CreateSelectAssetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.nextButton.setEnabled(true);
        switch (msg.what) {
            case 0:
                // A null payload still hides the progress view below but leaves the previous
                // folder list untouched.
                if (msg.obj != null) {
                    ArrayList<ImageFolder> dataList = (ArrayList<ImageFolder>) msg.obj;
                    activity.folders.clear();
                    for (ImageFolder folderInfo : dataList) {
                        // Null folders and folders with no images are dropped, so the list never
                        // shows an empty folder.
                        if (folderInfo != null && folderInfo.images != null && !folderInfo.images.isEmpty()) {
                            activity.folders.add(folderInfo);
                        }
                    }
                    if (null != activity.folderAdapter)
                        activity.folderAdapter.notifyDataSetChanged();
                }
                activity.loadProgress.setVisibility(View.GONE);
                break;
            case 1:
                activity.loadProgress.setVisibility(View.GONE);
                break;
        }
    }
}
