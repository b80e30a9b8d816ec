package com.selrovan.usersdk;

import android.content.Context;
import android.text.TextUtils;

import com.yyh.sdk.LoginCallback;

/**
 * 当前登录用户、本机保存的ticket和游戏设置的登录回调
 */
public class AccountManager {

    private static final String KEY_TICKET = "yyh_ticket";
    private static final String KEY_SAVED_TICKETS = "yyh_saved_tickets";
    private static final String KEY_CLIENT_LOGIN = "yyh_client_login";

    private static Account currentUser;
    private static LoginCallback loginCallback;
    private static Context appContext;

    public static Account getCurrentUser() {
        return currentUser;
    }

    /**
     * 设置当前用户并保存其ticket，null 表示没有登录用户
     */
    public static void setCurrentUser(Context context, Account account) {
        appContext = context.getApplicationContext();
        currentUser = account;
        if (account != null && !TextUtils.isEmpty(account.ticket)) {
            updateTicket(context, account.ticket);
        }
    }

    public static boolean isLogin() {
        return currentUser != null;
    }

    /**
     * 上次登录保存的ticket
     */
    public static String getTicket(Context context) {
        return PreferenceHelper.getString(context, KEY_TICKET, null);
    }

    /**
     * 保存当前用户的新ticket，并记入本机登录过的ticket
     */
    public static void updateTicket(Context context, String ticket) {
        String old = currentUser != null ? currentUser.ticket : null;
        if (currentUser != null) {
            currentUser.ticket = ticket;
        }
        PreferenceHelper.putString(context, KEY_TICKET, ticket);
        StringBuilder saved = new StringBuilder(ticket);
        for (String t : getSavedTickets(context).split(",")) {
            if (!TextUtils.isEmpty(t) && !t.equals(ticket) && !t.equals(old)) {
                saved.append(",").append(t);
            }
        }
        PreferenceHelper.putString(context, KEY_SAVED_TICKETS, saved.toString());
    }

    /**
     * 本机登录过的帐号的ticket，以逗号分隔
     */
    public static String getSavedTickets(Context context) {
        return PreferenceHelper.getString(context, KEY_SAVED_TICKETS, "");
    }

    /**
     * 删除所有缓存：当前用户和保存的ticket
     */
    public static void clearCache(Context context) {
        currentUser = null;
        PreferenceHelper.putString(context, KEY_TICKET, null);
        PreferenceHelper.putString(context, KEY_SAVED_TICKETS, null);
    }

    /**
     * 退出当前帐号，下次登录不再自动使用其ticket
     *
     * @param context 为null时使用登录时的context
     */
    public static void logout(Context context) {
        currentUser = null;
        context = context != null ? context : appContext;
        if (context != null) {
            PreferenceHelper.putString(context, KEY_TICKET, null);
        }
    }

    public static boolean isClientLogin(Context context) {
        return PreferenceHelper.getBoolean(context, KEY_CLIENT_LOGIN, false);
    }

    public static void setClientLogin(Context context, boolean clientLogin) {
        PreferenceHelper.putBoolean(context, KEY_CLIENT_LOGIN, clientLogin);
    }

    public static boolean isDebugMode() {
        return LogUtils.DEBUG_MODEL;
    }

    public static void setLoginCallback(LoginCallback callback) {
        loginCallback = callback;
    }

    public static LoginCallback getLoginCallback() {
        return loginCallback;
    }

    /**
     * 切换帐号时同样通知登录回调
     */
    public static LoginCallback getCallback() {
        return loginCallback;
    }
}
