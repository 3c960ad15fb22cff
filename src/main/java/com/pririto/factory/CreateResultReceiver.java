/*
 * Turns create-service broadcasts into updates on the main screen. onReceive reads four extras: a
 * task type, a target id, a result action and a serializable payload. It then switches on the
 * type. Most types hand an AppInfo payload to activity.updateAppInfo. Type 2 may warn about the
 * limit and mark an entry in the shared BaseApplication.tempList, type 8 only redraws the list,
 * and type 9 also tells the user whether the make worked. Every branch first needs a non-empty
 * target, and types that are not listed are ignored.
 */
package com.pririto.factory;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.pririto.util.AppInfo;
import com.pririto.util.MakeStatus;
import com.pririto.util.StringUtils;

import java.io.Serializable;

/**
 * Every result is applied through the MainActivity passed in, whose appAdapter, dialogs and
 * updateAppInfo do the actual UI work.
 */
class CreateResultReceiver extends CreateReceiver {
    final MainActivity activity;

    CreateResultReceiver(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, android.content.Intent intent) {
        // Only this action is handled; any other broadcast reaching the receiver does nothing.
        if (intent.getAction().equals("com.pririto.factory.create_service_broadcast")) {
            Bundle extras = intent.getExtras();
            // A broadcast without extras is ignored.
            if (extras != null) {
                // getInt yields 0 when the type key is missing, which matches no case and lands in
                // default.
                int taskType = extras.getInt("com.pririto.factory.create_type");
                String target = extras.getString("com.pririto.factory.create_target");
                String resultAction = extras.getString("com.pririto.factory.create_result");
                Serializable data = extras.getSerializable("com.pririto.factory.create_data");

                switch (taskType) {
                    case 2: {
                        if (!StringUtils.isEmpty(target)) {
                            if (data != null) {
                                // The payload is compared as a number: an Integer of 2 shows the
                                // over-limit toast, and any other value shows nothing.
                                if ("2".equals(String.valueOf(((Integer) data).intValue()))) {
                                    // （制作）超出上限
                                    Toast.makeText(activity, "应用数量超出限制，请删除部分应用再试!",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                            // The entry is marked only when no result action came back; a
                            // non-empty result action leaves tempList untouched.
                            if (StringUtils.isEmpty(resultAction)) {
                                // 没有结果时把对应应用的状态置为 3003
                                synchronized (BaseApplication.tempList) {
                                    // The lock on tempList is held for the whole scan, so other
                                    // code that synchronizes on the same list cannot change it
                                    // mid-loop. The break stops at the first entry whose uuid
                                    // equals target, so any later duplicates keep their status.
                                    for (AppInfo appInfo : BaseApplication.tempList) {
                                        if (target.equals(appInfo.getUuid())) {
                                            appInfo.setStatus("3003");
                                            activity.appAdapter.notifyDataSetChanged();
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }

                    // Types 3, 4, 7, 11, 12, 13 and 18 are handled the same way: an AppInfo
                    // payload is passed to updateAppInfo, and a payload of any other type, or
                    // none, is dropped without a message.
                    case 3: {
                        if (!StringUtils.isEmpty(target)) {
                            if (data != null && data instanceof AppInfo) {
                                AppInfo result = (AppInfo) data;
                                activity.updateAppInfo(result);
                            }
                        }
                        break;
                    }

                    case 4: {
                        if (!StringUtils.isEmpty(target)) {
                            if (data != null && data instanceof AppInfo) {
                                AppInfo result = (AppInfo) data;
                                activity.updateAppInfo(result);
                            }
                        }
                        break;
                    }

                    case 7: {
                        if (!StringUtils.isEmpty(target)) {
                            if (data != null && data instanceof AppInfo) {
                                AppInfo result = (AppInfo) data;
                                activity.updateAppInfo(result);
                            }
                        }
                        break;
                    }

                    case 8: {
                        if (!StringUtils.isEmpty(target)) {
                            // Type 8 never reads the MakeStatus itself; its arrival only makes the
                            // adapter redraw from the state the list already holds.
                            if (data != null && data instanceof MakeStatus) {
                                activity.appAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    }

                    case 9: {
                        if (!StringUtils.isEmpty(target)) {
                            // Example: result "3" with an AppInfo payload shows the success toast
                            // and the install dialog, then continues to updateAppInfo below. The
                            // failed-result action shows the failure toast. An empty or unknown
                            // result shows the fetch-failed toast.
                            if (!StringUtils.isEmpty(resultAction) && resultAction.equals("3")) {
                                Toast.makeText(activity, "制作成功", Toast.LENGTH_SHORT).show();
                                activity.showInstallDialog((AppInfo) data, true);
                            } else if (!StringUtils.isEmpty(resultAction)
                                    && resultAction
                                            .equals("com.pririto.factory.create_result_failed")) {
                                Toast.makeText(activity, "制作失败！", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, "获取应用信息失败！", Toast.LENGTH_SHORT)
                                        .show();
                            }
                            // This runs after the toast in every outcome, so a failed make still
                            // refreshes the app's entry when an AppInfo is attached.
                            if (data != null && data instanceof AppInfo) {
                                AppInfo result = (AppInfo) data;
                                activity.updateAppInfo(result);
                            }
                        }
                        break;
                    }

                    case 11: {
                        if (!StringUtils.isEmpty(target)) {
                            if (data != null && data instanceof AppInfo) {
                                AppInfo result = (AppInfo) data;
                                activity.updateAppInfo(result);
                            }
                        }
                        break;
                    }

                    case 12: {
                        if (!StringUtils.isEmpty(target)) {
                            if (data != null && data instanceof AppInfo) {
                                AppInfo result = (AppInfo) data;
                                activity.updateAppInfo(result);
                            }
                        }
                        break;
                    }

                    case 13: {
                        if (!StringUtils.isEmpty(target)) {
                            if (data != null && data instanceof AppInfo) {
                                AppInfo result = (AppInfo) data;
                                activity.updateAppInfo(result);
                            }
                        }
                        break;
                    }

                    case 18: {
                        if (!StringUtils.isEmpty(target)) {
                            if (data != null && data instanceof AppInfo) {
                                AppInfo result = (AppInfo) data;
                                activity.updateAppInfo(result);
                            }
                        }
                        break;
                    }

                    default:
                        break;
                } // end of switch statement
            }

        }
    }
}
