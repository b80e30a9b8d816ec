package com.selrovan.usersdk;

import android.text.TextUtils;

/**
 * 用户帐号信息
 */
public class Account {

    public String userName;
    public int userId;
    public String openName;
    public String nickName;
    public String password;
    public String ticket;
    public String ticketExtra;
    public String phone;
    public String name;
    public String idcard;
    public String avatarUrl;
    /**
     * 帐号类型：YYH_ACCOUNT 普通帐号，GSOU_ACCOUNT 极速登录帐号
     */
    public String accountType;
    /**
     * 帐号属性：PASSWORD_UNSET 表示未设置密码
     */
    public String accountProperty;
    public int state;
    /**
     * 是否已绑定手机或邮箱
     */
    public boolean actived;
    public String activeExtra;
    public long loginTime;
    public String loginWay;

    /**
     * 极速登录帐号未绑定手机或邮箱时需要完善
     */
    public boolean needPerfectGsouAccount() {
        return "GSOU_ACCOUNT".equals(accountType) && !actived;
    }

    public boolean isRealNameAuthentication() {
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(idcard);
    }

    /**
     * 应用汇客户端登录的帐号在客户端中管理密码
     */
    public boolean canManagePassword() {
        return !"way_client".equals(loginWay);
    }

    public boolean isPasswordUnset() {
        return "PASSWORD_UNSET".equals(accountProperty);
    }

    public void markPasswordSet() {
        accountProperty = null;
    }

    /**
     * 绑定手机或邮箱后，帐号已激活
     */
    public void refreshAccount() {
        actived = true;
    }
}
