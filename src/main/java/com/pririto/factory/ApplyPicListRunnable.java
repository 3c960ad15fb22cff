/*
 * Runs when posted by LoadPicListTask and shows the task's freshly loaded pictures, but only when
 * the activity has nothing listed yet and pendingList holds at least one entry.
 */
package com.pririto.factory;

class ApplyPicListRunnable implements Runnable {
    final LoadPicListTask task;

    ApplyPicListRunnable(LoadPicListTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if ((task.activity.itemList == null || task.activity.itemList.isEmpty()) && task.activity.pendingList != null && !task.activity.pendingList.isEmpty()) {
            task.activity.setItems(task.activity.pendingList);
        }
    }
}
