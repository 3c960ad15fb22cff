/*
 * Shows a short toast, using the task's activity as context, saying the list of already uploaded
 * pictures could not be fetched.
 */
package com.pririto.factory;

import android.widget.Toast;

class PicListLoadFailToast implements Runnable {
    final LoadPicListTask task;

    PicListLoadFailToast(LoadPicListTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Toast.makeText(task.activity, "获取已上传图片列表失败!", Toast.LENGTH_SHORT).show();
    }
}
