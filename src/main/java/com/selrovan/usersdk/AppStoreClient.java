package com.selrovan.usersdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用汇客户端登录：客户端是另一个应用，未安装时 create 返回 null
 */
public class AppStoreClient {

    static final String STORE_PACKAGE = "com.example.appstore";
    private static final int MIN_VERSION_CODE = 30000;
    private static final int REQUEST_LOGIN = 0x1001;

    private final AppStoreClientListener listener;

    public interface AppStoreClientListener {
        void onClientLoginSuccess(String ticket);

        void onClientLoginCancel();

        void onClientLoginFailed();
    }

    private AppStoreClient(AppStoreClientListener listener) {
        this.listener = listener;
    }

    private static PackageInfo getStoreInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(STORE_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * @return 客户端未安装或版本过老时返回null
     */
    public static AppStoreClient create(Context context, AppStoreClientListener listener) {
        if (!isInstalled(context)) {
            return null;
        }
        return new AppStoreClient(listener);
    }

    public static boolean isInstalled(Context context) {
        return getStoreInfo(context) != null && !isOldVersion(context);
    }

    public static boolean isOldVersion(Context context) {
        PackageInfo info = getStoreInfo(context);
        return info != null && info.versionCode < MIN_VERSION_CODE;
    }

    /**
     * 打开客户端登录
     *
     * @param switchAccount 是否让用户重新选择帐号
     */
    public boolean startLogin(Activity activity, boolean switchAccount) {
        Intent intent = new Intent(STORE_PACKAGE + ".ACTION_SDK_LOGIN");
        intent.setPackage(STORE_PACKAGE);
        intent.putExtra("switch_account", switchAccount);
        try {
            activity.startActivityForResult(intent, REQUEST_LOGIN);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_LOGIN) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("ticket") != null) {
            listener.onClientLoginSuccess(data.getStringExtra("ticket"));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onClientLoginCancel();
        } else {
            listener.onClientLoginFailed();
        }
    }
}
