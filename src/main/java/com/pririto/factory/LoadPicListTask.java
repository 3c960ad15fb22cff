/*
 * Fetches the uploaded pictures of one app, turns each into a TaskInfo in the activity's
 * pendingList, and posts ApplyPicListRunnable to uiHandler to show them; a failed fetch posts
 * PicListLoadFailToast instead.
 */
package com.pririto.factory;

import com.pririto.util.PhotoItem;
import com.pririto.util.PhotoListResponse;
import com.pririto.util.TaskInfo;

import java.util.ArrayList;
import java.util.List;

class LoadPicListTask implements Runnable {
    final CreatingInfoActivity activity;
    private final String appId;

    LoadPicListTask(CreatingInfoActivity activity, String appId) {
        this.activity = activity;
        this.appId = appId;
    }

    @Override
    public void run() {
        try {
            PhotoListResponse items = this.activity.app.getPicsList(this.appId, "0", true);

            // A null response clears pendingList; an empty photo list leaves it as it was and
            // posts nothing.
            if (items != null) {
                if (!items.getPhotos().isEmpty()) {
                    // A new list is built on each load, so the earlier list object is replaced
                    // rather than appended to.
                    this.activity.pendingList = new ArrayList<TaskInfo>();
                    TaskInfo model;
                    for (PhotoItem item : (List<PhotoItem>) items.getPhotos()) {
                        model = new TaskInfo(item.getPhotoId(), item.getPic(), item.getSmallPic(), item.getWidth(), item.getHeight(), item.getDate(), 2);
                        this.activity.pendingList.add(model);
                    }
                    // Posted only after the loop completes, so the runnable reads a fully built
                    // pendingList.
                    this.activity.uiHandler.post(new ApplyPicListRunnable(this));
                }
            } else {
                this.activity.pendingList = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.uiHandler.post(new PicListLoadFailToast(this));
        }
    }
}
