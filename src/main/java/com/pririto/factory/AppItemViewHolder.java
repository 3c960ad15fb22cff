/*
 * Caches one app row's icon, name, status and three action views so each row's lookups happen
 * once.
 */
package com.pririto.factory;

import android.widget.ImageView;
import android.widget.TextView;

public class AppItemViewHolder {
	public AppItemViewHolder(){	}
	
	public ImageView icon;
	public TextView name;
	public TextView status;
	public TextView shareButton;
	public TextView launchButton;
	public TextView manageButton;
}
