/*
 * Opens the nickname dialog on the settings screen when its preference is clicked, and reports the
 * click as handled.
 */
package com.pririto.factory;

import android.preference.Preference;

class SettingActionClickListener implements Preference.OnPreferenceClickListener {
    final Setting setting;

    SettingActionClickListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        setting.showNicknameDialog();
        return true;
    }

}
