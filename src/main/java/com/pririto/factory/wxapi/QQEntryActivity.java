/*
 * Short-lived activity that drives QQ SDK login and sharing based on how it was launched. The
 * LOGIN_QQ_OAUTH action starts a login. Otherwise the FRAMEWORK_SHARE_TO extra picks either a QQ
 * share sent from a background thread or a Tencent Weibo text or picture post. onCreate builds
 * QQAuth first, and QQShare and Weibo then reuse its token. Listener and handler objects are built
 * with this activity, one static progress dialog is shared across instances, and any key press or
 * touch closes the activity.
 */
package com.pririto.factory.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.pririto.util.StringUtils;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.t.Weibo;
import com.tencent.tauth.Tencent;

import java.io.File;

public class QQEntryActivity extends Activity {

    String nickname;
    String openId;
    String accessToken;
    String expiresIn;

    QQAuth qqAuth = null;
    private Tencent tencent = null;
    QQShare qqShare = null;
    private Weibo weibo = null;

    private UserInfo qqUserInfo = null;

    /**
     * True only when launched with the login action; fetchUserInfo then requests the QQ user
     * profile instead of continuing a Weibo post.
     */
    boolean loginMode = false;

    /**
     * Static so the static dismissProgressDialog can close it. At most one dialog exists, because
     * showing a new one first dismisses the previous one.
     */
    private static Dialog progressDialog = null;

    /**
     * Set only in onDestroy.
     */
    boolean destroyed = false;
    Handler callbackHandler = new TweetResultHandler(QQEntryActivity.this);


    /**
     * Falls back to a default please-wait title and loading message when either argument is empty.
     */
    private static final void showProgressDialog(Context context, String title, String mesage) {
        dismissProgressDialog();
        progressDialog = ProgressDialog.show(context,
                TextUtils.isEmpty(title) ? "请稍候" : title, TextUtils.isEmpty(mesage) ? "正在加载..." : mesage);

    }

    /**
     * The QQ share runs on a new thread rather than the main thread.
     */
    private void startShareThread(final Bundle bundle) {
        new Thread(new ShareToQQTask(this, this, bundle)).start();
    }

    /**
     * Posts only non-empty text and only with a valid session. The progress dialog is shown after
     * the request is issued.
     */
    private void sendTextShare(String text) {
        if (!StringUtils.isEmpty(text) && checkLogin()) {
            weibo.sendText(text, new TweetListener(this, "add_t", false, QQEntryActivity.this));
            showProgressDialog(QQEntryActivity.this, null, null);
        }
    }

    /**
     * Does nothing when the path is empty, the file is missing or the session is invalid;
     * checkLogin shows its own toast in the last case.
     */
    private void sendPicTextShare(String text, String picFile) {
        if (!StringUtils.isEmpty(picFile)) {
            File file = new File(picFile);
            if (file.exists() && checkLogin()) {
                weibo.sendPicText(text,
                        picFile,
                        new TweetListener(this, "add_pic_t", false, QQEntryActivity.this));
                showProgressDialog(QQEntryActivity.this, null, null);
            }
        }
    }

    final Handler loginHandler = new QQResultHandler(QQEntryActivity.this);

    /**
     * Returns false and finishes when the QQShare object or the intent is null. An image-type
     * share sends only the local file path, while every other type sends title, target URL,
     * summary and image URL. The app name is added only when non-empty.
     */
    private boolean handleShareIntent(Intent intent) {
        boolean bResult = true;
        if (qqShare == null || intent == null) {
            finish();
            bResult = false;
        } else {
            final String title = intent.getStringExtra("com.pririto.factory.SHARE_MSG_TITLE");
            final String url = intent.getStringExtra("com.pririto.factory.SHARE_MSG_URL");
            final String content = intent.getStringExtra("com.pririto.factory.SHARE_MSG_CONTENT");
            final String imageUrl = intent.getStringExtra("com.pririto.factory.SHARE_MSG_IMAGE_URL");
            final String imageFile = intent.getStringExtra("com.pririto.factory.SHARE_MSG_IMAGE_FILE");
            final String appName = intent.getStringExtra("com.pririto.factory.APP_NAME");

            final int shareType = intent.getIntExtra("com.pririto.factory.SHARE_TO_QQ_CONTENT_TYEP", QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            final Bundle bundle = new Bundle();
            if (shareType != QQShare.SHARE_TO_QQ_TYPE_IMAGE) {

                bundle.putString(QQShare.SHARE_TO_QQ_TITLE, title);
                bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
                bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, content);
                bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
            } else {
                bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imageFile);
            }
            if (!StringUtils.isEmpty(appName)) {
                bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);
            }
            startShareThread(bundle);
        }
        return bResult;
    }

    /**
     * A missing content extra finishes the activity, and an invalid session starts a login instead
     * of posting. Type 0 posts text and type 1 posts text with a picture. Any other value,
     * including the -1 default, shows an unsupported-type toast and finishes.
     */
    final void handleTweetIntent(Intent intent) {
        final String content = intent.getStringExtra("com.pririto.factory.SHARE_MSG_CONTENT");
        if (content == null) {
            finish();
        } else if (checkLogin()) {
            final String imageFile = intent.getStringExtra("com.pririto.factory.SHARE_MSG_IMAGE_FILE");
            final int shareType = intent.getIntExtra("com.pririto.factory.SHARE_TO_QQ_TWEET_CONTENT_TYEP", -1);
            // 0: text only, 1: text with picture
            if (shareType == 0) {
                sendTextShare(content);
            } else if (shareType == 1) {
                sendPicTextShare(content, imageFile);
            } else {
                Toast.makeText(this, "腾讯微博不支持此发布类型", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            startLogin();
        }

    }

    /**
     * Valid means a live session that has an open id. A null qqAuth returns false with no toast;
     * otherwise an invalid session shows a please-log-in toast.
     */
    private boolean checkLogin() {
        boolean loginValid = false;
        if (qqAuth != null) {
            loginValid = (qqAuth.isSessionValid()
                    && (qqAuth.getQQToken().getOpenId() != null));
            if (!loginValid) {
                Toast.makeText(this, "请先登录授权", Toast.LENGTH_SHORT).show();
            }
        }
        return loginValid;
    }

    static final void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Without SSO support the activity simply finishes. An already valid session is logged out and
     * the method calls itself again, so a new login is started; before logging in, loginHandler
     * receives -2.
     */
    private void startLogin() {
        if (tencent.isSupportSSOLogin(QQEntryActivity.this)) {
            if (!qqAuth.isSessionValid()) {
                loginHandler.sendEmptyMessage(-2);
                qqAuth.login(QQEntryActivity.this, "all",
                        new TokenListener(this));
            } else {
                qqAuth.logout(QQEntryActivity.this);
                startLogin();
            }
        } else {
            finish();
        }
    }

    /**
     * Does nothing without a valid session. In login mode it requests the user profile through
     * NicknameListener; otherwise it resumes the Weibo post from the launching intent.
     */
    final void fetchUserInfo() {
        if (qqAuth != null && qqAuth.isSessionValid()) {
            NicknameListener listener = new NicknameListener(QQEntryActivity.this);
            if (loginMode) {
                qqUserInfo = new UserInfo(QQEntryActivity.this, qqAuth.getQQToken());
                qqUserInfo.getUserInfo(listener);
            } else {
                handleTweetIntent(getIntent());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context applicationContext = this.getApplicationContext();
        // Each SDK object is created only if still null. qqAuth must exist before QQShare and
        // Weibo, which take its token.
        if (qqAuth == null)
            qqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID",
                    applicationContext);
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }
        if (qqShare == null) {
            qqShare = new QQShare(applicationContext, qqAuth.getQQToken());
        }
        if (weibo == null) {
            weibo = new Weibo(this, qqAuth.getQQToken());
        }
        try {
            final Intent fintent = getIntent();
            final String intentAction = getIntent().getAction();
            // The login action takes priority; otherwise the share target extra chooses between a
            // QQ share and a Weibo post, and any other target finishes immediately.
            if (!StringUtils.isEmpty(intentAction) && intentAction.equals("com.pririto.factory.LOGIN_QQ_OAUTH")) {
                loginMode = true;
                startLogin();
            } else {
                final String fromViewer = fintent.getStringExtra("com.pririto.factory.FRAMEWORK_SHARE_TO");
                if ("com.pririto.factory.SHARE_TO_QQ".equals(fromViewer)) {
                    handleShareIntent(fintent);
                } else if ("com.pririto.factory.SHARE_TO_QQ_TWEET".equals(fromViewer)) {
                    handleTweetIntent(fintent);
                } else {
                    finish();
                }
            }

        } catch (Exception e) {
            // Any exception while routing the intent prints its trace and closes the activity.
            e.printStackTrace();
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        // The static dialog is dismissed so it does not outlive this activity.
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press, not only back, finishes the activity before default handling.
        finish();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity itself also finishes it.
        finish();
        return super.onTouchEvent(event);
    }

}
