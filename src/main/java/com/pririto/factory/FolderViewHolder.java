/*
 * Caches the icon, title and count views of one folder row so FolderListAdapter looks them up only
 * when it inflates a row.
 */
package com.pririto.factory;

import android.widget.ImageView;
import android.widget.TextView;

class FolderViewHolder {

    ImageView icon;
    TextView title;
    TextView count;
    final FolderListAdapter adapter;

     FolderViewHolder(FolderListAdapter adapter) {
        this.adapter = adapter;
    }
}
