/*
 * Starts PublishSuggestionActivity from the settings screen and shows an error toast if the launch
 * throws.
 */
package com.pririto.factory;

import android.content.Intent;
import android.preference.Preference;
import android.widget.Toast;

class OpenSuggestionClickListener implements Preference.OnPreferenceClickListener {
    final Setting setting;

    OpenSuggestionClickListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        try {
            Intent intent = new Intent(setting, PublishSuggestionActivity.class);
            setting.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(setting, "出错了!", Toast.LENGTH_SHORT).show();
        }
        // Returning true reports the click as consumed, even when the launch failed.
        return true;
    }

}
