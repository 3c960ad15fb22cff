/*
 * Asks the server to reset one account's password off the main thread and reports to the login
 * activity's loginHandler. It sends 10 before the request, then 11 with the account as obj on
 * result "0", or 12 on any other result, a null status or an exception. Without network it sends
 * only 13 and makes no request.
 */
package com.pririto.factory;

import android.os.Message;

import com.pririto.util.ApiClient;
import com.pririto.util.MakeStatus;

class ResetPasswordThread extends Thread {
    final ResetPasswordListener listener;
    private final String account;

    ResetPasswordThread(ResetPasswordListener listener, String account) {
        this.listener = listener;
        this.account = account;
    }

    public void run() {
        MakeStatus status;
        if (BaseApplication.isNetworkAvailable()) {
            try {
                // busy is true only while the request runs; both the normal path and the catch
                // block clear it.
                listener.activity.busy = true;
                listener.activity.loginHandler.sendEmptyMessage(10);
                status = ApiClient.resetPassword(account);
                listener.activity.busy = false;
                if (status != null && "0".equals(status.getResult())) {
                    Message msg = listener.activity.loginHandler.obtainMessage(11, account);
                    listener.activity.loginHandler.sendMessage(msg);
                } else {
                    listener.activity.loginHandler.sendEmptyMessage(12);
                }
            } catch (Exception e) {
                e.printStackTrace();
                listener.activity.loginHandler.sendEmptyMessage(12);
                listener.activity.busy = false;
            }
        } else {
            listener.activity.loginHandler.sendEmptyMessage(13);
        }
    }
}
