package com.yyh.sdk;

import android.app.Activity;

import com.selrovan.usersdk.Account;
import com.selrovan.usersdk.ErrorMsg;

/**
 * 登录结果回调，由游戏实现
 */
public interface LoginCallback {

    /**
     * Implemented by the game. Success and error both receive the activity hosting the login.
     */
    void onLoginSuccess(Activity activity, Account account);

    void onLoginError(Activity activity, ErrorMsg errorMsg);

    void onLoginCancel();

    /**
     * 在帐号中心切换了帐号
     */
    void onSwitchAccount(Account oldAccount, Account newAccount);
}
