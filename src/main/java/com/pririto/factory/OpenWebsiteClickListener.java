/*
 * Opens a fixed web address, from the settings screen, in whatever app handles ACTION_VIEW for it.
 */
package com.pririto.factory;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.widget.Toast;

class OpenWebsiteClickListener implements Preference.OnPreferenceClickListener {
    final Setting setting;

    OpenWebsiteClickListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // If no installed app can view the address, startActivity throws and the catch shows an
        // error toast instead of crashing the settings screen.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("http://www.vendor-site.example");
            intent.setData(uri);
            setting.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(setting, "打开链接出错!", Toast.LENGTH_SHORT).show();
        }
        return true;
    }

}
