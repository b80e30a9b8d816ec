package com.dalvorio.Utils;

import android.util.Log;

/**
 * 日志输出, mEnabled 为 false 时不输出 (ZQSDK.setLogEnable)
 */
public class PrintLog {
    public static boolean mEnabled = true;

    public static void d(String tag, String msg) {
        if (mEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (mEnabled) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (mEnabled) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (mEnabled) {
            Log.e(tag, msg);
        }
    }
}
