/*
 * Copies the contact and message fields into the activity, then submits them. If the message is
 * empty, a toast asks for it instead; an empty contact is allowed.
 */
package com.pririto.factory;

import android.view.View;
import android.widget.Toast;

import com.pririto.util.StringUtils;

class PublishSubmitClickListener implements View.OnClickListener {
    final PublishSuggestionActivity activity;

    PublishSubmitClickListener(PublishSuggestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.savedName = activity.contactAddress.getText().toString();
        activity.savedContent = activity.content.getText().toString();

        if (StringUtils.isEmpty(activity.savedContent)) {
            Toast.makeText(activity, "留言 不能为空", Toast.LENGTH_SHORT).show();
        } else {
            activity.submitSuggestion(activity.savedName, activity.savedContent);
        }
    }

}
