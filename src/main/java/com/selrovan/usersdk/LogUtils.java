/*
 * Thin wrappers over android.util.Log that drop each message unless the static DEBUG_MODEL flag is
 * true; the flag is checked on every call, so changing it takes effect at once.
 */
package com.selrovan.usersdk;

import android.util.Log;

/**
 * <p>
 * <b>Log Status Manager</b>
 * </p>
 * <ul>
 * <li>DEBUG_MODEL true:Log Show</li>
 * <li>DEBUG_MODEL false:Log Hide</li>
 * </ul>
 */
public class LogUtils {
    /**
     * Log Mode
     */
    public static boolean DEBUG_MODEL = false;

    /**
     * The overloads without a tag use the fixed tag StoreUserSdk; w has only the tagged form.
     */
    public static void d(String msg) {
        d("StoreUserSdk", msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG_MODEL) {
            Log.d(tag, msg);
        }
    }

    public static void e(String msg) {
        e("StoreUserSdk", msg);
    }

    public static void e(String tag, String msg) {
        if (DEBUG_MODEL) {
            Log.e(tag, msg);
        }
    }

    public static void i(String msg) {
        i("StoreUserSdk", msg);
    }

    public static void i(String tag, String msg) {
        if (DEBUG_MODEL) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (DEBUG_MODEL) {
            Log.w(tag, msg);
        }
    }
}
