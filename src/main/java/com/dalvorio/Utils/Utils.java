package com.dalvorio.Utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.dalvorio.module.DeviceScreenConfig;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;

/**
 * 工具类: 资源查找、网络状态、应用信息、设备信息
 */
public class Utils {
    private static final String TAG = "Utils";

    /**
     * 按名字查找资源id (在应用包名下)
     */
    public static int getResourseIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutID(Context context, String name) {
        return getResourseIdByName(context, "layout", name);
    }

    public static int getViewID(Context context, String name) {
        return getResourseIdByName(context, "id", name);
    }

    public static int getDrawbleID(Context context, String name) {
        return getResourseIdByName(context, "drawable", name);
    }

    /**
     * 网络是否连接
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics(context));
    }

    /**
     * 应用的 meta-data (manifest 中 application 下)
     */
    public static Bundle getMetaData(Context context) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA);
        return info.metaData;
    }

    public static String getMetaDataOfStringValue(Context context, String key) {
        try {
            Bundle metaData = getMetaData(context);
            Object value = metaData == null ? null : metaData.get(key);
            return value instanceof String ? (String) value : null;
        } catch (PackageManager.NameNotFoundException e) {
            PrintLog.e(TAG, "getMetaDataOfStringValue: " + e.getMessage());
            return null;
        }
    }

    public static int getMetaDataOfIntValue(Context context, String key) {
        try {
            Bundle metaData = getMetaData(context);
            return metaData == null ? 0 : metaData.getInt(key);
        } catch (PackageManager.NameNotFoundException e) {
            PrintLog.e(TAG, "getMetaDataOfIntValue: " + e.getMessage());
            return 0;
        }
    }

    private static PackageInfo getPackageInfo(Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            PrintLog.e(TAG, "getPackageInfo: " + e.getMessage());
            return null;
        }
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, 0);
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, 0);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 应用签名的 MD5 值
     */
    public static String getAppsign(Context context) {
        PackageInfo info = getPackageInfo(context, PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        try {
            Signature signature = info.signatures[0];
            byte[] digest = MessageDigest.getInstance("MD5").digest(signature.toByteArray());
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            PrintLog.e(TAG, "getAppsign: " + e.getMessage());
            return "";
        }
    }

    public static String getApplicationName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /**
     * WIFI 下的 IP 地址
     */
    public static String getIPAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager == null ? 0 : wifiManager.getConnectionInfo().getIpAddress();
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    /**
     * 本机网卡 MAC 地址
     */
    public static String getLocalMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0 || nif.isLoopback()) {
                    continue;
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    if (builder.length() > 0) {
                        builder.append(":");
                    }
                    builder.append(String.format("%02x", b & 0xff));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            PrintLog.e(TAG, "getLocalMacAddress: " + e.getMessage());
        }
        return "";
    }

    public static DeviceScreenConfig getDeviceScreenConfig(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return new DeviceScreenConfig(String.valueOf(dm.widthPixels), String.valueOf(dm.heightPixels),
                String.valueOf(dm.density));
    }
}
