/*
 * Preference click handler that opens this app's store page through a market: URI built from the
 * package name. If starting the activity throws, for example when no app handles that URI, a short
 * error toast appears instead. Returning true marks the click as handled.
 */
package com.pririto.factory;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.widget.Toast;

class MarketRateListener implements Preference.OnPreferenceClickListener {
	
	final Setting settingActivity;

	MarketRateListener(Setting activity) {
		this.settingActivity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		try {
			String uri = "market://details?id=" + settingActivity.getPackageName();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(uri));
			settingActivity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(settingActivity, "抱歉，出错啦!", Toast.LENGTH_SHORT).show();
		}
		return true;
	}

}
