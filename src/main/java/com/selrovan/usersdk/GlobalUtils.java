/*
 * Static helpers used across the SDK: unit conversion, window sizing and orientation, building an
 * Account from a server response, device identifiers, debug file logging, toasts and one shared
 * loading dialog. The getters for app id, login id and keys read YYHSDKAPI.cpInfo and fall back to
 * an empty string or 0 when it is null. The loading dialog is the only state kept between calls:
 * showLoading dismisses any current dialog before creating a new one, and dismissLoading closes it
 * only when it is showing.
 */
package com.selrovan.usersdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.yyh.sdk.YYHSDKAPI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GlobalUtils {

    private static LoadingDialog loadingDialog;

    /**
     * Adds 0.5 with the sign of dp before the int cast truncates toward zero, so the result rounds
     * half away from zero. For example, 3 dp at density 1.5 gives 0.5 + 4.5 = 5, and -3 dp gives
     * -5.
     */
    static int dpToPx(Context context, int dp) {
        return (int) ((dp >= 0 ? 1 : -1) * 0.5f
                + dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * 登录界面打开时：发送本地保存的日志，并记录初始化日志
     */
    static void init(Activity activity) {
        YYHLogUtils.sendLogServer(activity);
        YYHLogUtils.recordInitLog(activity);
    }

    /**
     * Set dialog width and height
     *
     * @param act    -- current activity
     * @param height -- percentage of current screen, example .5 represents 50% of
     *               the screen height
     * @param width  -- percentage of current screen, example .5 represents 50% of
     *               the screen width
     * @return -- LayoutParams
     */
    static WindowManager.LayoutParams sizeDialog(Activity act, double height, double width) {
        Display d = act.getWindowManager().getDefaultDisplay(); // 获取屏幕高宽
        WindowManager.LayoutParams lp = act.getWindow().getAttributes(); // 获取当前窗体
        // Both sizes are fractions of the default display; with height 0.5 on a 1920-pixel-high
        // display, the window gets 960 pixels. The attributes are applied to the window and also
        // returned.
        lp.width = (int) (d.getWidth() * width); // 窗口宽度
        lp.height = (int) (d.getHeight() * height); // 窗口高度
        act.getWindow().setAttributes(lp);
        act.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        return lp;
    }

    /**
     * @return -- account
     */
    static Account buildAccount(ApiResponse response, String password) {
        Account account;
        // A null response gives null. Otherwise each field is copied from response.account, except
        // that a non-empty password argument replaces the response's password and loginTime is set
        // to the current time.
        if (response == null) {
            account = null;
        } else {
            account = new Account();
            account.userName = response.account.userName;
            account.userId = response.account.userId;
            account.accountType = response.account.accountType;
            account.accountProperty = response.account.accountProperty;
            account.password = TextUtils.isEmpty(password) ? response.account.password
                    : password;
            account.avatarUrl = response.account.avatarUrl;
            account.loginTime = System.currentTimeMillis();
            account.ticket = response.account.ticket;
            account.ticketExtra = response.account.ticketExtra;
            account.phone = response.account.phone;
            account.nickName = response.account.nickName;
            account.state = response.account.state;
            account.actived = response.account.actived;
            account.activeExtra = response.account.activeExtra;
            account.name = response.account.name;
            account.idcard = response.account.idcard;
        }
        return account;
    }

    /**
     * 设备指纹
     */
    static String buildDeviceFingerprint() {
        // Builds a 15-character string: the fixed prefix, then the last decimal digit of the
        // length of each of 13 Build fields, so a 12-character field adds 2.
        StringBuilder sb = new StringBuilder();
        sb.append("35");
        sb.append(Build.BOARD.length() % 10).append(Build.BRAND.length() % 10);
        sb.append(Build.CPU_ABI.length() % 10).append(Build.DEVICE.length() % 10);
        sb.append(Build.DISPLAY.length() % 10).append(Build.HOST.length() % 10);
        sb.append(Build.ID.length() % 10).append(Build.MANUFACTURER.length() % 10);
        sb.append(Build.MODEL.length() % 10).append(Build.PRODUCT.length() % 10);
        sb.append(Build.TAGS.length() % 10).append(Build.TYPE.length() % 10);
        sb.append(Build.USER.length() % 10); // 13 位
        return sb.toString();
    }

    static String getDeviceId(Context context) {
        String deviceId = "";

        if (TextUtils.isEmpty(deviceId)) {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        }

        return deviceId;
    }

    /**
     * 竖屏；API 9 起允许正竖和反竖
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    static void setSensorPortrait(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    static void writeDebugLog(String info) {
        // Does nothing unless AccountManager reports debug mode. Otherwise it appends one
        // timestamped line to game_sdk.txt at the external storage root and creates the file if
        // needed. I/O errors are printed and swallowed, so the call never throws.
        if (!AccountManager.isDebugMode()) {
            return;
        }
        String fileName = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/game_sdk.txt";
        File file = new File(fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        RandomAccessFile randomFile;
        try {
            randomFile = new RandomAccessFile(file, "rw");
            // Seeking to the current length turns the write into an append instead of overwriting
            // from the start.
            randomFile.seek(randomFile.length());
            info = DateFormat.format("yyyy-MM-dd hh:mm:ss ", System.currentTimeMillis()) + info
                    + "\n";
            randomFile.write(info.getBytes("utf-8"));
            randomFile.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * @param loadingText   -- loading 提示文本
     * @param context       -- LoadingDialog's 所属界面
     */
    static void showLoading(String loadingText, Context context) {
        // A null context returns without touching the current dialog.
        if (context == null) {
            return;
        }
        // Only one dialog is tracked, so the previous one is dismissed before the field is
        // replaced.
        dismissLoading();
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage(loadingText);
        loadingDialog.show();
    }

    static String getMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    /**
     * 隐藏进度对话框。如果未显示对话框，则不做任何事。
     */
    static void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * <p>sensorLandscape:横屏,允许正横和反横</p>
     *
     * <p>Landscape--正横</p>
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    static void setSensorLandscape(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

    }

    static void setDialogWidth(Activity activity) {
        Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕高宽
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes(); // 获取当前窗体
        // Works like sizeDialog but sets only the width, to 90% of the display, and leaves the
        // height as it was.
        lp.width = (int) (d.getWidth() * 0.9); // 窗口宽度
        activity.getWindow().setAttributes(lp);
        activity.getWindow().setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * @return 获取CP中appid
     */
    public static String getAppid() {
        return YYHSDKAPI.cpInfo != null ? YYHSDKAPI.cpInfo.appid : "";
    }

    /**
     * @param context -- 上下文
     * @return -- App Channel
     */
    public static String getChannel(Context context) {
        return ChannelHelper.getChannel(context);
    }

    /**
     * 获取时间格式MM-dd HH:mm形式
     */
    @SuppressLint("SimpleDateFormat")
    public static String getLocalTime() {
        // Two-digit month and day, then the hour in 24-hour form and minutes; the result is also
        // printed to standard output.
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
        String dateStr = formatter.format(new Date());
        System.out.println(dateStr);
        return dateStr;
    }

    /**
     * @return 获取CP中登录ID
     */
    public static int getLoginId() {
        return YYHSDKAPI.cpInfo != null ? YYHSDKAPI.cpInfo.loginId : 0;
    }

    /**
     * @return 获取CP中登录key
     */
    public static String getLoginKey() {
        return YYHSDKAPI.cpInfo != null ? YYHSDKAPI.cpInfo.loginKey : "";
    }

    /**
     * @return 获取CP中privateKey
     */
    public static String getPrivateKey() {
        return YYHSDKAPI.cpInfo != null ? YYHSDKAPI.cpInfo.privateKey : "";
    }

    /**
     * 获取CP设置的公钥
     */
    public static String getPublicKey() {
        return YYHSDKAPI.cpInfo != null ? YYHSDKAPI.cpInfo.publicKey : "";
    }

    public static int getSDKType() {
        return YYHSDKAPI.sdkType;
    }

    /**
     * @return -- SDK VERSIONNAME
     */
    public static String getSDKVersionName() {
        return "7.5.1";
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resourceId = Integer.parseInt(field.get(o).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            LogUtils.e("get status bar height fail");
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    public static boolean isDemoApp(Context context) {
        String packageName = context.getPackageName();
        // Case-insensitive match against two fixed package names.
        return "com.sdkdemo.yyh".equalsIgnoreCase(packageName)
                || "com.singlesdk.yyh".equalsIgnoreCase(packageName);
    }

    /**
     * @param screenOrientation -- 0 为横屏，其他为竖屏
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void setScreenOrientation(Activity activity, int screenOrientation) {
        // Only 0 selects landscape; any other value, negatives included, selects portrait.
        if (screenOrientation == 0) {
            setSensorLandscape(activity);
        } else {
            setSensorPortrait(activity);
        }
    }

    public static void showToast(Context context, int messageId) {
        // Both overloads show a short-duration toast, one from a string resource id and one from a
        // literal message.
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
