/*
 * Builds usage records as JSON objects for the init and login events and delivers them to a remote
 * log sender. When the network is available a record is sent at once; otherwise it is appended to
 * a local file followed by a comma. sendLogServer later reads that file on a background thread,
 * turns the comma-separated records into a JSON array and sends them as one batch.
 */
package com.selrovan.usersdk;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.http.util.EncodingUtils;

public class YYHLogUtils {

    /**
     * log目录
     */
    private static String logDir = Environment
            .getExternalStorageDirectory() + "/YYH_SDK/Log";
    /**
     * log文件
     */
    private static String logFile = logDir + "/log.txt";

    /**
     * 读取Log文件
     */
    private static synchronized String readLogFile() {

        try {

            // Reads the whole file into one buffer sized by available().
            FileInputStream fin = new FileInputStream(logFile);

            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            String res = EncodingUtils.getString(buffer, "UTF-8");
            fin.close();

            // 去掉最后的逗号
            res = res.substring(0, res.length() - 1);
            res = "[" + res + "]";

            return res;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after an exception, including a missing or empty file; the file is deleted
        // and null is returned, so nothing is sent.
        deleteLogFile();
        return null;
    }

    /**
     * 生成log字符串
     */
    public static String buildLogString(Context context, String logType,
                                        String userName) {

        // Builds one flat JSON object of ten string fields; the time field is the current
        // millisecond count written as a string.
        StringBuilder builder = new StringBuilder("{");
        // 1.日志类型，init：初始化，login：登录
        builder.append("\"logType\":\"" + logType + "\",");
        // 2.时间
        builder.append("\"time\":\"" + System.currentTimeMillis() + "\",");
        // 3.SDK类型
        builder.append("\"sdkType\":\"" + GlobalUtils.getSDKType() + "\",");
        // 4.登录帐号
        builder.append("\"userName\":\"" + userName + "\",");
        // 5.设备ID，IMEI
        builder.append("\"imei\":\"" + GlobalUtils.getDeviceId(context) + "\",");
        // 6.用于设备唯一识别的字符串
        builder.append("\"puid\":\"" + GlobalUtils.buildDeviceFingerprint() + "\",");
        // 7.MAC地址
        builder.append("\"mac\":\"" + GlobalUtils.getMacAddress(context) + "\",");
        // 8.应用ID
        builder.append("\"appid\":\"" + GlobalUtils.getAppid() + "\",");
        // 9.应用包名
        builder.append("\"packageName\":\"" + context.getPackageName() + "\",");
        // 10.SDK版本号
        builder.append("\"sdkVersion\":\"" + GlobalUtils.getSDKVersionName() + "\"");

        builder.append("}");
        return builder.toString();
    }

    /**
     * 删除Log文件
     */
    public static void deleteLogFile() {
        try {
            File logFile = new File(YYHLogUtils.logFile);
            if (logFile != null && logFile.exists()) {
                logFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化SDK后记录Log
     */
    public static void recordInitLog(Activity activity) {

        // 生成字符串
        String logStr = buildLogString(activity, "init", "");

        // Init records carry an empty userName; the trailing comma added on the offline path is
        // the one readLogFile strips.
        if (ConnectivityChecker.isNetworkAvailable(activity)) {
            // 网络可用，记录Log到服务器
            RemoteLogSender.getInstance(activity).send(logStr);
        } else {
            // 记录Log到本地
            recordLog(logStr + ",");
        }
    }

    /**
     * 记录Log到本地
     */
    public static void recordLog(String logString) {
        try {

            File dir = new File(logDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(logFile);
            if (!file.exists()) {
                file.createNewFile();
            }

            // Opened in append mode, so records build up until the file is deleted.
            FileOutputStream fos = new FileOutputStream(logFile, true);
            fos.write(logString.getBytes());
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录成功后记录Log
     */
    public static void recordLoginLog(Activity activity) {

        // 读取当前帐号
        Account userInfo = AccountManager.getCurrentUser();
        // Without a current account, no login record is produced.
        if (userInfo == null) {
            return;
        }

        // 生成字符串
        String logStr = buildLogString(activity, "login", userInfo.userName);

        if (ConnectivityChecker.isNetworkAvailable(activity)) {
            // 网络可用，记录Log到服务器
            RemoteLogSender.getInstance(activity).send(logStr);
        } else {
            // 记录Log到本地
            recordLog(logStr + ",");
        }
    }

    /**
     * 发送Log到服务器
     */
    public static void sendLogServer(final Activity activity) {

        // Offline, nothing is read or sent, and the file stays for a later call.
        if (ConnectivityChecker.isNetworkAvailable(activity)) {
            // Reading and sending run off the calling thread, and the thread holds the activity
            // until it finishes.
            new Thread() {
                @Override
                public void run() {

                    // 读取本地Log，非空则发送
                    String logs = readLogFile();
                    if (!TextUtils.isEmpty(logs)) {
                        RemoteLogSender.getInstance(activity).sendBatch(logs);
                    }
                }
            }.start();
        }
    }

}
