/*
 * Runs an update check with flags true and false when a network is available. Without a network
 * the click does nothing but is still reported as handled.
 */
package com.pririto.factory;

import android.preference.Preference;

class UpdateCheckClickListener implements Preference.OnPreferenceClickListener {
    final Setting setting;

    UpdateCheckClickListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (BaseApplication.isNetworkAvailable()) {
            // 检查更新
            UpdateChecker.getInstance().checkUpdate(setting, true, false);
        }
        return true;
    }

}
