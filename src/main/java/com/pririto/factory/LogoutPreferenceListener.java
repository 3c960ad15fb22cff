/*
 * Logs out when the account preference is clicked, retitles the preference to the login text, then
 * queues LogoutFinishRunnable on the settings handler, which closes the screen.
 */
package com.pririto.factory;

import android.preference.Preference;

class LogoutPreferenceListener implements Preference.OnPreferenceClickListener {
    final Setting setting;

    LogoutPreferenceListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        BaseApplication.logout(setting);
        setting.accountPref.setTitle(R.string.main_menu_login);
        setting.handler.post(new LogoutFinishRunnable(this));
        return true;
    }

}
