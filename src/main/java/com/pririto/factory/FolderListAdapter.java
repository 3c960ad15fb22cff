/*
 * Feeds one row per entry of activity.folders to a list. Each row shows the folder's first image
 * as its icon, along with the folder name and image count. Rows are recycled through a
 * FolderViewHolder stored as the plain view tag.
 */
package com.pririto.factory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Lists activity.folders. getItem returns null and every id is 0, so each row
 * carries its folder as a tag.
 */
class FolderListAdapter extends BaseAdapter {

    final CreateSelectAssetActivity activity;
    private Context context;

     FolderListAdapter(CreateSelectAssetActivity activity, Context ctx) {
        super();
        this.activity = activity;
        context = ctx;
    }

    public int getCount() {

        // A null or empty folder list yields zero rows, so the list shows nothing until the
        // activity fills folders.
        return activity.folders==null || activity.folders.isEmpty()?  0 : activity.folders.size();

    }

    public Object getItem(int i) {
    	return  null;
    }

    public long getItemId(int i) {
        return 0L;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {

        FolderViewHolder folderviewholder;
        // Only a fresh view is inflated and searched; a recycled one gets its holder back from the
        // tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.select_asset_folder_item, null);
            folderviewholder = new FolderViewHolder(this);
            folderviewholder.icon = (ImageView) view.findViewById(R.id.iv_select_asset_folder_item_icon);
            folderviewholder.title = (TextView) view.findViewById(R.id.tv_select_asset_folder_item_name);
            folderviewholder.count = (TextView) view.findViewById(R.id.tv_select_asset_folder_item_asset_num);
            view.setTag(folderviewholder);
        } else {
            folderviewholder = (FolderViewHolder) view.getTag();
        }
        ImageFolder imagefolder = (ImageFolder) activity.folders.get(i);
        try {
        	activity.imageLoader.displayImage((new StringBuilder("file://")).append(((ImageEntry) imagefolder.images.get(0)).path).toString(), folderviewholder.icon);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        
        folderviewholder.title.setText(imagefolder.name);
        folderviewholder.count.setText((new StringBuilder()).append(imagefolder.images.size()).append("\u5F20\u56FE\u7247").toString());
        // The folder goes under the image_folder_data key, leaving the untagged slot to the
        // holder.
        view.setTag(R.id.image_folder_data, imagefolder);
        return view;
    }

}
