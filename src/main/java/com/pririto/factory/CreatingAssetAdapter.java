/*
 * Feeds a list of TaskInfo tasks to an adapter view, showing each task as a tile. The tile's icon
 * comes from the ImageLoader and its overlays follow the task's progress code. Callers change the
 * list through addItem, setItems, removeItemAt or removeItemByPath, and these call
 * notifyDataSetChanged. setCoverSize keeps the row layout params and the loader's image size in
 * step. getView reuses rows through a CreatingAssetViewHolder stored in the view tag.
 */
package com.pririto.factory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pririto.util.StringUtils;
import com.pririto.util.TaskInfo;
import com.pririto.image.ImageLoader;

import java.util.ArrayList;

public class CreatingAssetAdapter extends BaseAdapter {

    /**
     * The list is untyped, but every reader casts its entries to TaskInfo, so it may only hold
     * TaskInfo objects.
     */
    private ArrayList items = new ArrayList();
    private LayoutInflater inflater;
    private final Context context;
    /**
     * Replaced by a coverSize square once setCoverSize changes the size; until then rows fill the
     * parent.
     */
    private AbsListView.LayoutParams itemLayoutParams = new AbsListView.LayoutParams(
            AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);

    /**
     * Matters only for tasks with progress 0; the other states decide cover visibility themselves.
     */
    private boolean showCover = true;

    private int coverSize = 0;
    private ImageLoader imageLoader;
    private int columns = 0;

    public CreatingAssetAdapter(Context context, ImageLoader loader) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = loader;
    }

    /**
     * Casts directly, so an index outside 0..size-1 throws from the list.
     */
    public TaskInfo getItemAt(int position) {
        return (TaskInfo) this.items.get(position);
    }

    /**
     * Returns the live list itself, so anyone who edits it must call notifyDataSetChanged
     * afterwards.
     */
    public ArrayList getItems() {
        return items;
    }

    public void addItem(TaskInfo info) {
        if (info != null) {
            this.items.add(info);
            this.notifyDataSetChanged();
        }
    }

    public void removeItemByPath(String path) {
        if (!StringUtils.isEmpty(path)) {
            // The break after remove is required, because going on with a for-each over a list
            // that was just changed would throw ConcurrentModificationException. Only the first
            // task with a matching sourcePath is removed.
            for (TaskInfo task : (ArrayList<TaskInfo>) this.getItems()) {
                if (path.equals(task.sourcePath)) {
                    this.getItems().remove(task);
                    break;
                }
            }

            this.notifyDataSetChanged();
        }
    }

    public void setItems(ArrayList items) {
        try {
            // If items is null, addAll throws after the clear. The exception is logged and the
            // adapter ends up empty.
            this.items.clear();
            this.items.addAll(items);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        this.notifyDataSetChanged();
    }

    public void setShowCover(boolean showCover) {
        this.showCover = showCover;
    }

    public int getColumns() {
        return columns;
    }

    public void removeItemAt(int position) {
        // Out-of-range positions are ignored, though a redraw is still requested.
        if (position >= 0 && position < this.items.size()) {
            this.items.remove(position);
        }

        this.notifyDataSetChanged();
    }

    public int getCoverSize() {
        return coverSize;
    }

    public void setCoverSize(int size) {
        // Setting the same size again does nothing, which avoids rebuilding the params and
        // redrawing every row. Example: setCoverSize(240) gives every row 240x240 params and
        // passes 240 to the loader.
        if (size != this.coverSize) {
            this.coverSize = size;
            this.itemLayoutParams = new AbsListView.LayoutParams(coverSize, coverSize);
            this.imageLoader.setImageSize(size);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        CreatingAssetViewHolder holder;

        // New rows are inflated without a parent and given the current params. Their child views
        // are cached in the holder so later binds skip findViewById.
        if (row == null) {
            row = this.inflater.inflate(R.layout.item_creating_asset, null);
            row.setLayoutParams(itemLayoutParams);

            holder = new CreatingAssetViewHolder(this);
            holder.queueIcon = (ImageView) row.findViewById(R.id.imgQueue);
            holder.coverView = (ImageView) row.findViewById(R.id.img_cover);
            holder.uploadProgress = (ProgressBar) row.findViewById(R.id.img_upload_progress);
            holder.errorIcon = (ImageView) row.findViewById(R.id.img_err);
            holder.messageView = (TextView) row.findViewById(R.id.tv_msg);

            row.setTag(holder);
        } else {
            holder = (CreatingAssetViewHolder) row.getTag();
        }

        // A recycled row may date from before a size change, so its params are applied again when
        // its height no longer equals coverSize.
        if (row.getLayoutParams().height != coverSize) {
            row.setLayoutParams(itemLayoutParams);
        }

        try {
            TaskInfo task = (TaskInfo) this.items.get(position);
            if (!StringUtils.isEmpty(task.sourcePath)) {
                this.imageLoader.displayImage("file://" + task.sourcePath, holder.queueIcon);
            } else if (!StringUtils.isEmpty(task.getPackageName())) {
                this.imageLoader.displayImage(task.getPackageName(), holder.queueIcon);
            } else if (!StringUtils.isEmpty(task.getVersionName())) {
                this.imageLoader.displayImage(task.getVersionName(), holder.queueIcon);
            }

            // All overlays are hidden first, so a recycled row never keeps the state of the task
            // it showed before.
            holder.coverView.setVisibility(View.GONE);
            holder.uploadProgress.setVisibility(View.GONE);
            holder.errorIcon.setVisibility(View.GONE);
            holder.messageView.setVisibility(View.GONE);

            // Progress -1 and 3 show the error icon. Progress 0 shows the cover only when
            // showCover is set. Progress 1 shows the cover with a progress bar, and 4 shows the
            // cover with the message view. Any other value leaves every overlay hidden.
            switch (task.progress) {
                case -1: {
                    holder.errorIcon.setVisibility(View.VISIBLE);
                    break;
                }
                case 0:
                    if (this.showCover) {
                        holder.coverView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1: {
                    holder.coverView.setVisibility(View.VISIBLE);
                    holder.uploadProgress.setVisibility(View.VISIBLE);
                    break;
                }
                case 3: {
                    holder.errorIcon.setVisibility(View.VISIBLE);
                    break;
                }
                case 4: {
                    holder.coverView.setVisibility(View.VISIBLE);
                    holder.messageView.setVisibility(View.VISIBLE);
                    break;
                }
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return row;
    }

}
