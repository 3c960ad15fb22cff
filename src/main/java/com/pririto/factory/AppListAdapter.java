/*
 * Binds a list of AppInfo entries to rows inflated from a caller-supplied layout, and recycles
 * rows through AppItemViewHolder tags. Each row's share, launch and manage views carry the row's
 * AppInfo as their tag. The adapter itself listens for their clicks, so onClick reads that tag and
 * passes it, with the clicked view's id, to the registered OnItemActionListener. For status "1"
 * rows, the status text comes from BaseApplication's cached MakeStatus when one exists.
 */
package com.pririto.factory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririto.image.ImageLoader;
import com.pririto.util.AppInfo;
import com.pririto.util.MakeStatus;
import com.pririto.util.StringUtils;

import java.util.List;

public class AppListAdapter extends BaseAdapter implements View.OnClickListener{
	private Context context;
	/**
	 * Raw list, and getView casts each element to AppInfo, so it must hold only AppInfo entries.
	 */
	private List items;

	private ImageLoader imageLoader;
    private LayoutInflater inflater;
    private int itemLayoutRes;
    private OnItemActionListener listener;
    
    public AppListAdapter(Context context,List list,int itemLayout,ImageLoader loader){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemLayoutRes = itemLayout;

        this.items = list;
        this.imageLoader = loader;
    }
    
    public void setOnItemActionListener(OnItemActionListener listener){
    	this.listener = listener;
    }
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {		
		return null;
	}

	@Override
	public long getItemId(int position) {		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppItemViewHolder vh = null;
		if(convertView==null)
		{
			// Click listeners are attached only when a row is first inflated, and recycled rows
			// keep them. The per-bind tags set below tell onClick which item was hit.
			convertView = this.inflater.inflate(this.itemLayoutRes, null);
			vh = new AppItemViewHolder();
			vh.icon = (ImageView) convertView.findViewById(R.id.appIcon);
			vh.name = (TextView) convertView.findViewById(R.id.textViewName);
			vh.status = (TextView) convertView.findViewById(R.id.app_item_status);
			vh.shareButton = (TextView) convertView.findViewById(R.id.app_item_share);
			vh.launchButton = (TextView) convertView.findViewById(R.id.app_item_launch);
			vh.manageButton = (TextView) convertView.findViewById(R.id.app_item_manage);
			convertView.setTag(vh);
			
			vh.shareButton.setOnClickListener(this);
			vh.launchButton.setOnClickListener(this);
			vh.manageButton.setOnClickListener(this);
		}else {
			vh = (AppItemViewHolder) convertView.getTag();
		}
		
		AppInfo item = (AppInfo) items.get(position);
		// Tags are reset on every bind, because a recycled row would otherwise report the item it
		// showed before.
		vh.icon.setTag(item);
		vh.shareButton.setTag(item);
		vh.launchButton.setTag(item);
		vh.manageButton.setTag(item);
		vh.name.setText(item.getAppName());
		if("1".equals(item.getStatus()))
		{
			MakeStatus ms = BaseApplication.findCacheItem(item.getAppId());
			if(ms!=null)
			{
				vh.status.setText(ms.getStatusText());
			}else{
				vh.status.setText(item.getStatusText());
			}
		}else{
			vh.status.setText(item.getStatusText());
		}

		// Share and launch are enabled only for status "3". Checking isEnabled first skips
		// setEnabled calls that would change nothing.
		if("3".equals(item.getStatus())){
			if(!vh.shareButton.isEnabled()){
				vh.shareButton.setEnabled(true);
				vh.launchButton.setEnabled(true);
			}
		}
		else{
			if(vh.shareButton.isEnabled()){
				vh.shareButton.setEnabled(false);
				vh.launchButton.setEnabled(false);
			}
		}
		if(StringUtils.isEmpty(item.getIcon())){
			if(!StringUtils.isEmpty(item.getAppUrl())){
				try {
					imageLoader.displayImage("file://" + item.getAppUrl(), vh.icon);
				}catch (Exception e){
					e.printStackTrace();
					imageLoader.displayImage("", vh.icon);
				}
			}else{
				imageLoader.displayImage("", vh.icon);
			}
		}else{
			imageLoader.displayImage(item.getIcon(), vh.icon);
		}

		return convertView;		
	}
 
	@Override
	public void onClick(View v) {
		// Clicks are ignored until setOnItemActionListener has been called.
		if(listener!=null)
        {
            AppInfo info = (AppInfo) v.getTag();
            listener.onItemAction(info,v.getId());
        }
	}	
}
