/*
 * Loads the category list and posts the outcome through the given handler, whose thread runs the
 * posted runnable: TypeAdapterSetter for a non-empty list, TypeLoadFailureRunnable otherwise.
 */
package com.pririto.factory;

import android.os.Handler;

import com.pririto.util.CategoryListResult;

class TypeLoaderTask implements Runnable {
    final CreateSelectTypeActivity activity;
    private final Handler handler;

     TypeLoaderTask(CreateSelectTypeActivity activity, Handler mainHandler) {
        this.activity = activity;
        handler = mainHandler;
    }

    public void run() {
        try {
            CategoryListResult categorylistresult = activity.app.getAppTypeList(false);
            // A null result, an empty list or any exception all end in the failure runnable.
            if (categorylistresult != null && !categorylistresult.getItems().isEmpty()) {
                handler.post(new TypeAdapterSetter(this, categorylistresult));
                return;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        handler.post(new TypeLoadFailureRunnable(this));
    }
}
