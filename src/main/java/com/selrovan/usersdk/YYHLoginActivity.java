/*
 * Drives the user login flow and reports its outcome through the registered LoginCallback.
 * onCreate checks the configuration and then calls dispatchLogin, which tries these in order: a
 * cached ticket, the app store client, an update dialog when the client is too old, and finally
 * the normal login page. Ticket logins go through mHttpService, and their replies return to
 * handleSuccessMessage or handleErrorMessage, matched by request id. A logged-in account is stored
 * as the current user and then either leads to the perfect-account page or finishes with a welcome
 * toast. Fragment callbacks move between pages through switchPage, which records currentPage for
 * back-key handling.
 */
package com.selrovan.usersdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.yyh.sdk.LoginCallback;

/**
 * 登录入口。
 * 包含快速登录，普通登录(用户名，密码)，注册，完善信息和找回密码等。
 */
public class YYHLoginActivity extends YYHFragmentActivity implements
        YYHGsouLoginFragment.GsouLoginCallback,
        YYHNormalLoginFragment.NormalLoginListener,
        YYHPerfectGsouAccountFragment.PerfectGsouAccountCallback,
        YYHRegisterFragment.RegisterCallback,
        YYHRetrievePasswordFragment.RetrievePasswordCallback,
        AppStoreClient.AppStoreClientListener {

    /**
     * Holds one fragment per page, each created lazily by switchPage and reused afterwards, so
     * going back to a page shows the same instance.
     */
    private YYHRegisterFragment registerFragment;
    private YYHNormalLoginFragment normalLoginFragment;
    private YYHGsouLoginFragment gsouLoginFragment;
    private YYHPerfectGsouAccountFragment perfectGsouAccountFragment;
    private YYHRetrievePasswordFragment retrievePasswordFragment;

    /**
     * Records the page on screen; onBackPressed reads it to decide whether to return to normal
     * login.
     */
    private LoginPage currentPage = LoginPage.NORMAL_LOGIN;
    /**
     * Set in dispatchLogin; onActivityResult and the ticket-failure fallback in
     * handleSuccessMessage call it, so both depend on dispatchLogin having run first.
     */
    private AppStoreClient appStoreClient;
    /**
     * Filled by checkLoginParams before any login starts; later calls still check it for null.
     */
    private LoginCallback loginCallback;

    private enum LoginPage {
        NORMAL_LOGIN,
        REGISTER,
        RETRIEVE_PASSWORD,
        FAST_LOGIN,
        PERFECT_GSOU_ACCOUNT
    }
    
    /**
     * Uses nickName when it is not empty and falls back to openName otherwise, then shows the text
     * in a toast built from the progress-dialog layout.
     */
    private void showWelcomeToast(Activity activity, Account account) {
        String nick = account.openName;
        if (TextUtils.isEmpty(account.nickName) == false) {
            nick = account.nickName;
        }

        // Names longer than 12 characters keep their first 11 and gain "..", so a 15-character
        // name becomes 13 characters.
        if (nick.length() > 12) {
            nick = nick.substring(0, 11) + "..";
        }

        String welcomeStr = nick + "\n" + "欢迎回来";

        View contentView = LayoutInflater.from(activity).inflate(ResourceHelper.getLayoutId(getBaseContext(), "yyh_dialog_progress"), null);
        TextView mHint = (TextView) contentView.findViewById(ResourceHelper.getId(getBaseContext(), "yyh_dialog_msg"));
        mHint.setText(welcomeStr);

        Toast toast = new Toast(activity);
        toast.setDuration(Toast.LENGTH_LONG);
        // The y offset is 80dp minus the status bar height, measured from the top and centred
        // horizontally.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                GlobalUtils.dpToPx(activity, 80) - GlobalUtils.getStatusBarHeight(activity));
        toast.setView(contentView);

        toast.show();
    }
    
    /**
     * 处理登录成功返回的用户信息
     */
    private void handleLoginAccount(Account account) {
        // 当前用户
        AccountManager.setCurrentUser(getBaseContext(), account);
        // Log sessions and messages are removed right after the new user is stored, before the
        // message service starts for that user.
        clearSessions();
        
        // 启动消息服务
        try {
            // An exception from starting the service is only printed, so login still goes on.
            MessageHelper.startMessageService(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 跳转到完善谷搜帐号页面
        if (account.needPerfectGsouAccount()) {
            // The account stays set as current user while this page is shown; finishWithSuccess
            // reads it later.
            switchPage(LoginPage.PERFECT_GSOU_ACCOUNT);
        } else {
            // 登录成功，直接返回
            finishWithSuccess();
        }
    }
    
    /**
     * Reports the error and clears the current user; the caller then chooses to finish or to show
     * normal login.
     */
    private void handleLoginError(ErrorMsg errorMsg) {
        if (loginCallback != null) {
            loginCallback.onLoginError(this, errorMsg);
        }

        // 清除当前登录用户缓存
        AccountManager.setCurrentUser(getBaseContext(), null);
    }

    /**
     * Each case reuses the cached fragment when one exists; all five LoginPage values have a case.
     */
    private void switchPage(LoginPage page) {
        currentPage = page;

        YYHFragment fragment = null;
        switch (currentPage) {
            case NORMAL_LOGIN:
                if (normalLoginFragment == null) {
                    normalLoginFragment = YYHNormalLoginFragment.newInstance(1);
                }
                fragment = normalLoginFragment;
                break;
            case REGISTER:
                if (registerFragment == null) {
                    registerFragment = YYHRegisterFragment.newInstance(1);
                }
                fragment = registerFragment;
                break;
            case RETRIEVE_PASSWORD:
                if (retrievePasswordFragment == null) {
                    retrievePasswordFragment = YYHRetrievePasswordFragment.newInstance(1);
                }
                fragment = retrievePasswordFragment;
                break;
            case FAST_LOGIN:
                if (gsouLoginFragment == null) {
                    gsouLoginFragment = YYHGsouLoginFragment.newInstance(1);
                }
                fragment = gsouLoginFragment;
                break;
            case PERFECT_GSOU_ACCOUNT: {
                if (perfectGsouAccountFragment == null) {
                    perfectGsouAccountFragment = YYHPerfectGsouAccountFragment.newInstance(1);
                }
                fragment = perfectGsouAccountFragment;
                break;
            }
            default:
                break;
        }

        // Replaces whatever sits in the "content" container without adding a back-stack entry, so
        // the back key reaches onBackPressed.
        getSupportFragmentManager().beginTransaction().replace(ResourceHelper.getId(getBaseContext(), "content"), fragment).commit();
    }
    
    /**
     * Shows the progress dialog, then sends the request; the reply returns with the same id, 257
     * for a cached ticket and 258 for a ticket from the client.
     */
    private void loginWithTicket(String ticket, int requestId) {
        showLoginDialog("登录中...");

        mHttpService.loginByTicket(ticket, mHttpHandler, requestId);
    }

    /**
     * Throws when no callback is set, because every later outcome is reported through it; a
     * loginId of zero or less, or an empty loginKey, is reported as CONFIG_ERROR and returns false
     * so onCreate finishes.
     */
    private boolean checkLoginParams() {
        loginCallback = AccountManager.getLoginCallback();
        if (loginCallback == null) {
            throw new IllegalArgumentException("请设置登录回调");
        }

        long loginId = GlobalUtils.getLoginId();
        if (loginId <= 0) {
            loginCallback.onLoginError(this, new ErrorMsg(ErrorMsg.CONFIG_ERROR, "loginId参数错误"));
            return false;
        }

        String loginKey = GlobalUtils.getLoginKey();
        if (TextUtils.isEmpty(loginKey)) {
            loginCallback.onLoginError(this, new ErrorMsg(ErrorMsg.CONFIG_ERROR, "loginKey错误"));
            return false;
        }
        return true;
    }
    
    private void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        GlobalUtils.setScreenOrientation(this, 1);

        // switchPage later places fragments into the "content" view of this layout, so this must
        // run before dispatchLogin.
        setContentView(ResourceHelper.getLayoutId(getBaseContext(), "yyh_activity_login"));

        GlobalUtils.init(this);
    }
    
    private void initAndDispatchLogin() {
        // Must come before dispatchLogin, which may send a ticket request with mHttpHandler at
        // once.
        initHttpHandler();

        dispatchLogin();
    }

    private void finishWithSuccess() {
        // 弹出欢迎回来
        Account currentAccount = AccountManager.getCurrentUser();
        // Reads the user stored by handleLoginAccount; the login log is recorded only when a
        // callback exists.
        showWelcomeToast(this, currentAccount);

        if (loginCallback != null) {
            loginCallback.onLoginSuccess(this, AccountManager.getCurrentUser());
            YYHLogUtils.recordLoginLog(this);
        }

        finish();
    }

    private void finishWithCancel() {
        if (loginCallback != null) {
            loginCallback.onLoginCancel();
        }

        // 清除当前登录用户缓存
        AccountManager.setCurrentUser(getBaseContext(), null);

        finish();
    }


    private void clearSessions() {
        // Both the stored sessions and the stored messages of the log sender are emptied.
        RemoteLogSender.getInstance(this).deleteAllSessions();

        RemoteLogSender.getInstance(this).deleteAllMessages();
    }


    public static void launch(Activity activity, int orientation) {
        Intent intent = new Intent(activity, YYHLoginActivity.class);
        // The orientation is passed to the new activity as the "orientation" extra.
        intent.putExtra("orientation", orientation);
        activity.startActivity(intent);
    }

    /**
     * 分发登录消息
     */
    public void dispatchLogin() {
        // A non-empty cached ticket takes priority over every other way to log in.
        String ticket = AccountManager.getTicket(getBaseContext());

        LogUtils.e("YYHLoginActivity", "ticket is : " + ticket);

        // The client is created even when a ticket exists, because handleSuccessMessage falls back
        // to it if the server rejects that ticket.
        appStoreClient = AppStoreClient.create(getBaseContext(), this);
        if (!TextUtils.isEmpty(ticket)) {
            // 使用缓存的ticket登录
            loginWithTicket(ticket, 257);
        } else if (appStoreClient != null) {
            boolean isClient = AccountManager.isClientLogin(getBaseContext());
            // false means the client could not be launched; the error is reported and the activity
            // closes.
            if (!appStoreClient.startLogin(this, isClient)) {
                handleLoginError(new ErrorMsg("无法启动应用汇客户端，请重试"));
                finish();
            }
        } else if (AppStoreClient.isOldVersion(getBaseContext())) {
            // 应用汇版本过老
            UpdateDialog updateDialog = new UpdateDialog(this);
            updateDialog.setMessage("您的应用汇版本过老，更新后才可使用应用汇账号登录");
            updateDialog.setButtonText("现在更新");
            // Both cancelling and dismissing finish the activity, so any way of closing the dialog
            // ends login without a callback.
            updateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            updateDialog.show();
        } else {
            // 没有安装应用汇,普通登录
            switchPage(LoginPage.NORMAL_LOGIN);
        }
    }

    @Override
    public void handleErrorMessage(Message msg) {
        // ticket登录出错,直接提示登录错误
        LogUtils.e("YYHLoginActivity", "handleErrorMessage...");

        HttpManager.QueuedRequest queuedRequest = (HttpManager.QueuedRequest) msg.obj;
        // Only the two ticket-login ids are handled. With the client installed the activity
        // closes; without it the user gets the normal login page to try again by hand.
        if (257 == queuedRequest.requestId
                || 258 == queuedRequest.requestId) {

            if (AppStoreClient.isInstalled(getBaseContext())) {
                // 如果安装了应用汇
                handleLoginError(new ErrorMsg("登录出错啦，请重试"));
                finish();
            } else {
                handleLoginError(new ErrorMsg("登录失败"));
                switchPage(LoginPage.NORMAL_LOGIN);
            }
        }
    }

    @Override
    public void handleSuccessMessage(Message msg) {
        // ticket登录请求返回
        HttpManager.QueuedRequest queuedRequest = (HttpManager.QueuedRequest) msg.obj;
        int requestId = queuedRequest.requestId;

        switch (requestId) {
            case 257:
            case 258:
                // Counts as failure a missing parse result, a non-zero code or a response without
                // an account.
                ApiResponse response = ResponseParser.parseAccountResponse((String) queuedRequest.result);
                if (response == null || response.code != 0
                        || response.account == null) {
                    LogUtils.e("YYHLoginActivity", "ticket login error..");

                    // 删除所有缓存
                    AccountManager.clearCache(getBaseContext());

                    String error = "登录出错啦，请重试";
                    // The server's message replaces the default text only when a response was
                    // parsed; it is shown only in the branch without a client.
                    if (response != null) {
                        // 登录失败
                        error = response.message;
                    }

                    if (AppStoreClient.isInstalled(getBaseContext())) {
                        // 如果安装了应用汇
                        boolean rc = appStoreClient.startLogin(this, true);
                        if (!rc) {
                            handleLoginError(new ErrorMsg("无法启动应用汇客户端，请重试"));
                            finish();
                        }
                    } else {
                        // 没有客户端
                        handleLoginError(new ErrorMsg(error));
                        switchPage(LoginPage.NORMAL_LOGIN);
                    }
                    return;
                }

                // 处理成功返回的信息
                LogUtils.e("YYHLoginActivity", "ticket login success..");
                Account currentUser = response.account;
                // For example, id 258 gives "way_client" and 257 gives "way_ticket".
                currentUser.loginWay = requestId == 258 ?
                        "way_client" : "way_ticket";
                handleLoginAccount(currentUser);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded to the client created in dispatchLogin.
        appStoreClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClientLoginSuccess(String ticket) {
        // Id 258 tags the account as a client login; the saved flag is passed to startLogin on the
        // next dispatchLogin.
        loginWithTicket(ticket, 258);
        AccountManager.setClientLogin(getBaseContext(), true);
    }

    @Override
    public void onClientLoginCancel() {
        finishWithCancel();
        LogUtils.d("login cancel from client");
    }

    @Override
    public void onClientLoginFailed() {
        // 客户端登录失败
        AccountManager.setClientLogin(getBaseContext(), true);
        // The error is reported and the activity closes without showing normal login.
        handleLoginError(new ErrorMsg("登录失败"));
        finish();
    }

    /* Override Methods */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The check runs before any layout is set; on failure the activity closes with the error
        // already reported.
        if (!checkLoginParams()) {
            finish();
            return;
        }

        initView();
        initAndDispatchLogin();
    }

    @Override
    public void onBackPressed() {
        // 在简单登录页，登陆页，找回密码页按返回键间，切换回登录页
        if (currentPage != LoginPage.NORMAL_LOGIN && currentPage != LoginPage.PERFECT_GSOU_ACCOUNT) {
            // Back from register, retrieve-password or fast login returns to normal login; on
            // normal login or the perfect page the key does nothing, since super.onBackPressed is
            // never called.
            switchPage(LoginPage.NORMAL_LOGIN);
        }
    }
    /* end of Override Methods */

    /* GsouLoginCallback: for gsou account login callback */
    @Override
    public void onGsouLoginSuccess(Account account) {
        // Fast login and normal login both go through handleLoginAccount.
        handleLoginAccount(account);
    }

    @Override
    public void onGsouLoginCancel() {
        switchPage(LoginPage.NORMAL_LOGIN);
    }
    /* end of GsouLoginCallback */

    /* NormalLoginListener: for normal login callback */
    @Override
    public void onNormalLoginSuccess(Account account) {
        handleLoginAccount(account);
    }

    @Override
    public void onNormalLoginCancel() {
        finishWithCancel();
    }
    /* end of NormalLoginListener */

    /* PerfectGsouAccountCallback: for improve perfect gsou account info callback */
    @Override
    public void onPerfectGsouAccountSuccess() {
        // The user is already stored, so success is reported whether the extra info is saved or
        // skipped.
        finishWithSuccess();
    }

    @Override
    public void onPerfectGsouAccountCancel() {
        finishWithSuccess();
    }
    /* end of PerfectGsouAccountCallback */

    /* RegisterCallback: for register callback */
    @Override
    public void onRegisterSuccess() {
        GlobalUtils.showToast(getBaseContext(), "注册成功");

        // Runs the whole login choice again instead of returning to a fixed page.
        dispatchLogin();
    }

    @Override
    public void onRegisterCancel() {
        // 用户取消注册，回到第一页，即普通登录页
        switchPage(LoginPage.NORMAL_LOGIN);
    }
    /* end of RegisterCallback */

    /* RetrievePasswordCallback: for retrieve password callback */
    @Override
    public void onRetrievePasswordSuccess() {
        GlobalUtils.showToast(getBaseContext(), "密码修改成功，请登录...");
        // After the password reset the user must log in again on the normal page.
        switchPage(LoginPage.NORMAL_LOGIN);
    }

    @Override
    public void onRetrievePasswordCancel() {
        switchPage(LoginPage.NORMAL_LOGIN);
    }
    /* end of RetrievePasswordCallback */

    @Override
    public void switchFastLogin() {
        switchPage(LoginPage.FAST_LOGIN);
    }

    @Override
    public void switchRegister() {
        switchPage(LoginPage.REGISTER);
    }

    @Override
    public void switchRetrievePassword() {
        switchPage(LoginPage.RETRIEVE_PASSWORD);
    }

}
