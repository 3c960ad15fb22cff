/*
 * Posted by TypeLoaderTask when no category list can be shown: it shows a toast, clears the
 * activity's temp file and closes the activity with a slide-back animation.
 */
package com.pririto.factory;

import android.widget.Toast;

class TypeLoadFailureRunnable implements Runnable {
    final TypeLoaderTask task;

     TypeLoadFailureRunnable(TypeLoaderTask task) {
        this.task = task;
    }

    public void run() {
        Toast.makeText(task.activity, "\u83B7\u53D6\u5E94\u7528\u7C7B\u578B\u5931\u8D25\uFF01", Toast.LENGTH_SHORT).show();
        task.activity.clearTempFile();
        task.activity.finish();
        task.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }
}
