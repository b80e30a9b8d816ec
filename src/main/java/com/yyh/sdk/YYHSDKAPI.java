package com.yyh.sdk;

import com.selrovan.usersdk.AccountManager;

/**
 * 游戏接入用户SDK：设置cpInfo和登录回调(AccountManager.setLoginCallback)后，用 YYHLoginActivity.launch 打开登录
 */
public class YYHSDKAPI {

    /**
     * CP信息，由游戏设置
     */
    public static CPInfo cpInfo;

    /**
     * Public static with no initializer, so it reads 0 until assigned.
     */
    public static int sdkType;

    /**
     * 退出当前帐号
     */
    public static void logout() {
        // Passes null to AccountManager.logout, and this method returns nothing.
        AccountManager.logout(null);
    }
}
