/*
 * Posted by TypeLoaderTask after a non-empty category list arrives; on the handler's thread it
 * installs a new SelectTypeAdapter over that list on the activity's type list.
 */
package com.pririto.factory;

import com.pririto.util.CategoryListResult;

class TypeAdapterSetter implements Runnable {
    final TypeLoaderTask task;
    private final CategoryListResult typeList;

     TypeAdapterSetter(TypeLoaderTask task, CategoryListResult categorylistresult) {
        this.task = task;
        typeList = categorylistresult;
    }

    public void run() {
        task.activity.typeList.setAdapter(new SelectTypeAdapter(task.activity, task.activity, typeList));
    }
}
