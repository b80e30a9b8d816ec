package com.dalvorio.background;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.dalvorio.listener.SdkListener;

/**
 * 后台逻辑的状态, 保存在应用的 SharedPreferences 中
 */
public class BackgroundHelper {
    private static final String PREFS_NAME = "zq_background";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_ACCOUNT_ID = "account_id";
    private static final String KEY_APK_KEY = "apk_key";
    private static final String KEY_INIT_TIME = "init_time";
    private static final String KEY_STARTED = "started";

    private static SparseArray<SdkListener> sdkListeners;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 首次使用时写入默认状态: 后台逻辑开启, 未启动
     */
    public static void prepare(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains(KEY_ENABLED)) {
            prefs.edit().putBoolean(KEY_ENABLED, true).putBoolean(KEY_STARTED, false).commit();
        }
    }

    public static void saveAccountId(Context context, String accountId) {
        prefs(context).edit().putString(KEY_ACCOUNT_ID, accountId).commit();
    }

    public static void saveApkKey(Context context, String apkKey) {
        prefs(context).edit().putString(KEY_APK_KEY, apkKey).commit();
    }

    public static boolean isBackgroundEnabled(Context context) {
        return prefs(context).getBoolean(KEY_ENABLED, false);
    }

    /**
     * 记录后台逻辑的初始化时间
     */
    public static void initBackground(Context context) {
        prefs(context).edit().putLong(KEY_INIT_TIME, System.currentTimeMillis()).commit();
    }

    public static void registerSdkListeners(Context context, SparseArray<SdkListener> listeners) {
        sdkListeners = listeners;
    }

    public static void setStarted(Context context, boolean started) {
        prefs(context).edit().putBoolean(KEY_STARTED, started).commit();
    }
}
