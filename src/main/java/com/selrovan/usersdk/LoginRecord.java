package com.selrovan.usersdk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录记录：最近一次登录的帐号和时间（密码不保存）
 */
public class LoginRecord {

    /**
     * Only account and time are written by save. The password is never stored.
     */
    public String account;
    public String password;
    public long time;

    /**
     * The record is stored as JSON under the "yyh_login_record" preference key. A JSON error is
     * only printed and nothing is saved.
     */
    public static void save(Context context, LoginRecord record) {
        try {
            JSONObject json = new JSONObject();
            json.put("account", record.account);
            json.put("time", record.time);
            PreferenceHelper.putString(context, "yyh_login_record", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
