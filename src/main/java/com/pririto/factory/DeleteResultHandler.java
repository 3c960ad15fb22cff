/*
 * Reacts on the activity's side to the delete flow: what 0 raises a cover layout over the screen,
 * 1 cleans up after a successful delete and closes the activity, and 2 or 3 show a failure toast
 * and drop the cover so the user can act again.
 */
package com.pririto.factory;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.pririto.util.AppInfo;
import com.pririto.util.LocalDbHelper;
import com.pririto.util.StringUtils;

import java.util.List;

class DeleteResultHandler extends Handler {
    final CreatingInfoActivity activity;

    DeleteResultHandler(CreatingInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // 阻塞界面时
                this.activity.coverLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                Toast.makeText(this.activity, "删除成功!", Toast.LENGTH_SHORT).show();
                // Local cleanup needs the bound service for its database; without a binder,
                // service or AppInfo the local file and database row are left in place.
                if (this.activity.serviceBinder != null) {
                    ServiceBinder binder = this.activity.serviceBinder;
                    CreateService service = binder.getService();
                    if (service != null && this.activity.appInfo != null) {
                        BaseApplication.deleteLocalFile(this.activity.appInfo.getAppUrl());
                        LocalDbHelper.deleteApp(service.database, this.activity.appInfo.getUuid(), this.activity.appInfo.getAppId());
                    }
                }
                // 从当前应用列表中移除已删除的应用
                if (BaseApplication.currentAppList != null) {
                    for (AppInfo item : (List<AppInfo>) BaseApplication.currentAppList.getItems()) {
                        if ((!StringUtils.isEmpty(item.getAppId()) && item.getAppId().equals(this.activity.appInfo.getAppId()))
                                || (!StringUtils.isEmpty(item.getUuid()) && item.getUuid().equals(this.activity.appInfo.getUuid()))) {
                            // Breaking right after remove ends the for-each before its iterator
                            // would see the changed list.
                            BaseApplication.currentAppList.getItems().remove(item);
                            break;
                        }
                    }
                }
                this.activity.finish();
                // Called right after finish so this exit uses the slide animations.
                this.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                break;
            case 2:
                Toast.makeText(this.activity, "删除失败!", Toast.LENGTH_SHORT).show();
                this.activity.coverLayout.setVisibility(View.GONE);
                break;
            case 3:
                // Shows the text sent with the message, falling back to the generic failure text
                // when none was sent.
                if (msg.obj != null) {
                    Toast.makeText(this.activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this.activity, "删除失败!", Toast.LENGTH_SHORT).show();
                }
                this.activity.coverLayout.setVisibility(View.GONE);
                break;
        }
    }
}
