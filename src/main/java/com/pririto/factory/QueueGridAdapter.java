/*
 * Supplies square cells for a grid of TaskInfo entries, each showing the task's source file as a
 * thumbnail through the shared ImageLoader. setItems replaces the list, and setItemSize changes
 * both the cell size and the loader's image size. In multi-select mode each cell shows a mark that
 * reflects the task's paused flag, which toggleSelection flips. columns is only stored here, for
 * use by outside layout code.
 */
package com.pririto.factory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pririto.image.ImageLoader;
import com.pririto.util.TaskInfo;

import java.util.ArrayList;

public class QueueGridAdapter extends BaseAdapter {
    final private Context context;
    /**
     * Holds its own list, which setItems clears and refills, so later changes to the caller's list
     * are not seen.
     */
    private ArrayList items = new ArrayList(); // TaskInfo
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    private boolean multiSelectMode;

    private AbsListView.LayoutParams itemLayoutParams;
    private int itemSize;
    private int columns;

    public QueueGridAdapter(Context context,ImageLoader mImageLoader) {
        super();

        // Cells use MATCH_PARENT until setItemSize supplies a real size, and itemSize 0 marks that
        // state.
        this.itemLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.MATCH_PARENT);
        itemSize = 0;
        columns = 0;

        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = mImageLoader;
    }

    public int getColumns(){
        return columns;
    }

    public TaskInfo getEntry(int position) {
        return (TaskInfo) items.get(position);
    }

    public void setMultiSelectMode(boolean multiSelectMode){
        this.multiSelectMode = multiSelectMode;
    }
    
    /**
     * view must be a cell from getView, since its tag is read as a GalleryViewHolder. The mark
     * updates at once, without waiting for a rebind.
     */
    public void toggleSelection(View view, int position) {                 
        if(((TaskInfo)items.get(position)).paused){
            ((TaskInfo)items.get(position)).paused = false;
        }else{
            ((TaskInfo)items.get(position)).paused = true;
        }
        ((GalleryViewHolder)(view.getTag())).selectedMark.setSelected(((TaskInfo)items.get(position)).paused);
    }

    public void setItems(ArrayList arrays){
        // A null argument makes addAll throw after the clear, which leaves the list empty; the
        // grid is still refreshed.
        try{
            items.clear();
            items.addAll(arrays);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        notifyDataSetChanged();
    }

    public void setItemSize(int width){
    	// An unchanged width is ignored, which avoids a full refresh. A new width rebuilds the
    	// square params and refreshes so that visible cells resize.
    	if(width!=itemSize){
    		this.itemSize = width;
    		itemLayoutParams = new AbsListView.LayoutParams(this.itemSize, this.itemSize);

    		imageLoader.setImageSize(width);
    		notifyDataSetChanged();
    	}
    }

    public void setColumns(int columns){
        this.columns = columns;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View newConvertView = convertView;
        if (null == newConvertView) {
        	 newConvertView = inflater.inflate(R.layout.gallery_item, null);
        	 newConvertView.setLayoutParams(itemLayoutParams);

            final GalleryViewHolder holder = new GalleryViewHolder(this);
            holder.thumbnail = (ImageView) newConvertView.findViewById(R.id.imgQueue);
            holder.selectedMark = (ImageView) newConvertView.findViewById(R.id.imgQueueMultiSelected);
            newConvertView.setTag(holder);
        }

        final GalleryViewHolder holder = (GalleryViewHolder) newConvertView.getTag();
        holder.thumbnail.setTag(position);
        // Mark visibility follows the current mode on every bind, recycled cells included.
        if (this.multiSelectMode)
            holder.selectedMark.setVisibility(View.VISIBLE);
        else
            holder.selectedMark.setVisibility(View.GONE);

        // Recycled cells may carry params from an older size. Before any size is set, a
        // MATCH_PARENT height (-1) never equals 0, so params are reapplied on every bind.
        if (newConvertView.getLayoutParams().height!= itemSize)
        {
        	newConvertView.setLayoutParams(itemLayoutParams);
        }
        try
        {
        	// Load errors are only logged, so one bad entry does not stop the bind.
        	this.imageLoader.displayImage("file://" + ((TaskInfo) items.get(position)).sourcePath, holder.thumbnail);
        	if(this.multiSelectMode)
        		holder.selectedMark.setSelected(((TaskInfo) items.get(position)).paused);
        }
        catch(Exception ex){ex.printStackTrace();}
        
        return newConvertView;
    }
}
