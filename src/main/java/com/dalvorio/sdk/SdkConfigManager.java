package com.dalvorio.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.view.Gravity;

import com.dalvorio.Utils.Config;
import com.dalvorio.Utils.PrintLog;
import com.dalvorio.Utils.Utils;
import com.dalvorio.http.ApiManager;
import com.dalvorio.http.HttpRequestException;
import com.dalvorio.module.DeviceInfoModule;
import com.dalvorio.module.DeviceScreenConfig;
import com.dalvorio.module.LoginModule;
import com.dalvorio.thread.ThreadManager;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkConfigManager {
    private static SdkConfigManager instance = new SdkConfigManager();

    private final String logTag = "ZQConfig";

    private SdkConfigManager() {
        ballShown = false;
        deviceInfo = new DeviceInfoModule();
    }

    public static SdkConfigManager getInstance() {
        if (instance == null) {
            instance = new SdkConfigManager();
        }
        return instance;
    }

    private FloatMenu floatingBall;
    private boolean ballShown;
    private DeviceInfoModule deviceInfo;

    public void fetchConfigAndNotify(final Context context, final int luaFunctionId) {
        ThreadManager.newInstance().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    String dataStr = ApiManager.getInstance(context).fetchTactics(deviceInfo);
                    JSONObject obj = new JSONObject(dataStr);
                    String configStr = "{\"isShowButton\":\"" + obj.getString("isButton")
                            + "\",\"isPopUpWindows\":\"" + obj.getString("isWindow") + "\"}";
                    Config.backToGame("1", configStr, luaFunctionId);
                } catch (Exception e) {
                    e.printStackTrace();
                    Config.backToGame("2", "", luaFunctionId);
                }
            }
        });
    }

    private void collectDeviceInfo(Context context) {
        if (context == null) {
            PrintLog.e(logTag, "context is null");
            return;
        }

        Context mContext = context.getApplicationContext();

        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);

            String providersName = "中国移动";
            int providerId = 1;
            String IMSI = (String) phoneInfo(telephonyManager, "getSubscriberId");
            if (IMSI == null) {
                if (TelephonyManager.SIM_STATE_READY == telephonyManager.getSimState()) {
                    String operator = telephonyManager.getSimOperator();
                    PrintLog.i(logTag, "getProvider.operator:" + operator);
                    if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
                        providerId = 1;
                        providersName = "中国移动";
                    } else if (operator.equals("46001") || operator.equals("46006")) {
                        providerId = 2;
                        providersName = "中国联通";
                    } else if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
                        providerId = 3;
                        providersName = "中国电信";

                    }
                }

            }  else if (IMSI.startsWith("46000") || IMSI.startsWith("46002")
                    || IMSI.startsWith("46007") || IMSI.startsWith("46020")) {
                providerId = 1;
                providersName = "中国移动";

            } else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
                providerId = 2;
                providersName = "中国联通";

            } else if (IMSI.startsWith("46003") || IMSI.startsWith("46005") || IMSI.startsWith("46011")) {
                providerId = 3;
                providersName = "中国电信";
            }
            //获取基站信息和lac值
            String CID="";
            String LAC="";
            CellLocation cellLocation = (CellLocation) phoneInfo(telephonyManager, "getCellLocation");
            if (cellLocation != null) {
                if (cellLocation instanceof GsmCellLocation) {
                    GsmCellLocation gcl = (GsmCellLocation) cellLocation;

                    LAC=String.valueOf(gcl.getLac());
                    CID=String.valueOf(gcl.getCid());

                } else {
                    CdmaCellLocation gcl = (CdmaCellLocation) cellLocation;
                    LAC=String.valueOf(gcl.getNetworkId());
                    CID=String.valueOf(gcl.getBaseStationId());
                }
            }



            Object type = phoneInfo(telephonyManager, "getNetworkType");
            String networkType = type == null ? null : String.valueOf(type);
            String networkCountryIso=telephonyManager.getNetworkCountryIso();
            String networkOperator=telephonyManager.getNetworkOperator();
            String networkOperatorName=telephonyManager.getNetworkOperatorName();
            String phoneType=String.valueOf(telephonyManager.getPhoneType());
            String phoneImsi=IMSI;
            String simCountryIso=telephonyManager.getSimCountryIso();
            String simOperator=telephonyManager.getSimOperator();
            String simOperatorName=telephonyManager.getSimOperatorName();
            String simNumber = (String) phoneInfo(telephonyManager, "getSimSerialNumber");
            String simState=String.valueOf(telephonyManager.getSimState());
            String imei = (String) phoneInfo(telephonyManager, "getDeviceId");
            String iccid=simNumber;
            String packName=mContext.getPackageName();
            String androidId = Settings.Secure.getString(
                    mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            String networkIp= Utils.getIPAddress(mContext);

            String macAddress = ((WifiManager) mContext.getSystemService(Context.WIFI_SERVICE))
                    .getConnectionInfo().getMacAddress();
            if (TextUtils.isEmpty(macAddress)) {
                macAddress = "unknown";
            }

            String apkKey = Utils
                    .getMetaDataOfIntValue(mContext, "DALVORIO_SDK_APKID")
                    + "";
            String deviceModel =  Build.MODEL;
            String deviceBrand = Build.BRAND;
            String deviceBoard = Build.BOARD;
            String deviceManufacturer = Build.MANUFACTURER;
            String deviceVersion = Build.VERSION.RELEASE;
            String localCountry = Locale.getDefault().getCountry();
            String localLanguage = Locale.getDefault().getLanguage();
            String localTimezone = TimeZone.getDefault().getID();
            String networkMac = Utils.getLocalMacAddress();
            String versionCode = Utils.getVersionCode(mContext);
            String versionName = Utils.getVersionName(mContext);
            String appSign = Utils.getAppsign(mContext);
            DeviceScreenConfig screenConfig = Utils.getDeviceScreenConfig(mContext);
            String screenWidth = screenConfig.getWidth();
            String screenHeight = screenConfig.getHeight();
            String screenDensity = screenConfig.getDensity();
            String appName=Utils.getApplicationName(mContext);
            String sdkVersion="25";
            String deviceOs="android";
            if (null == deviceInfo) {
                deviceInfo = new DeviceInfoModule();
            }
            deviceInfo.setVersionCode(versionCode).setVersionName(versionName).setAppSign(appSign)
                    .setApkKey(apkKey).setAndroidId(androidId).setImei(imei).setImsi(IMSI)
                    .setSimNumber(simNumber).setDeviceManufacturer(deviceManufacturer)
                    .setDeviceModel(deviceModel).setDeviceOs(deviceOs)
                    .setDeviceVersion(deviceVersion).setSimState(simState)
                    .setLocalLanguage(localLanguage).setLocalTimezone(localTimezone)
                    .setNetworkType(networkType).setNetworkCountryIso(networkCountryIso)
                    .setNetworkOperatorName(networkOperatorName).setSimCountryIso(simCountryIso)
                    .setSimOperator(simOperator).setSimOperatorName(simOperatorName)
                    .setMac(macAddress).setProvidersName(providersName).setProviderId(providerId)
                    .setCID(CID).setLAC(LAC).setSdkVersion(sdkVersion).setNetworkIp(networkIp)
                    .setNetworkMac(networkMac).setPhoneImsi(phoneImsi).setPhoneType(phoneType)
                    .setNetworkOperator(networkOperator).setLocalCountry(localCountry)
                    .setDeviceBoard(deviceBoard).setDeviceBrand(deviceBrand).setScreenWidth(screenWidth)
                    .setScreenHeight(screenHeight).setScreenDensity(screenDensity).setAppName(appName).setPackgeName(packName).setIccid(iccid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 读取一项电话信息; 缺少权限等异常时只有这一项为空, 其余设备信息照常收集 */
    private static Object phoneInfo(TelephonyManager telephonyManager, String getter) {
        return ReflectHelper.invokeMethod(TelephonyManager.class.getName(), getter, telephonyManager, null, null);
    }

    void login(final Activity activity) {
        collectDeviceInfo(activity);
        LoginModule loginModule = null;
        try {
            loginModule = ApiManager.getInstance(activity).login(deviceInfo);
        } catch (HttpRequestException e) {
            e.printStackTrace();
        }
        if (null != loginModule) {
            String testCkpoint = "";
            String accountId = "";
            String gameLog = "";
            String uiPack = "";
            String paycode = "";
            String game=loginModule.getGame();
            String downGameUrl=loginModule.getDownGameUrl();
            int plugin=loginModule.getPlugin();
            int plugint=loginModule.getPlugint();
            if ("1".equals(loginModule.getIsShow())) {
                showFloatingBall(activity);
            }

            try {

                JSONObject obj=new JSONObject(game);
                testCkpoint=obj.getString("test_ckpoint");
                accountId=obj.getString("account_id");
                gameLog=obj.getString("game_log");
                uiPack=obj.getString("ui_pack");
                paycode=obj.getString("paycode");
                deviceInfo.setAccountId(accountId).setTestCkpoint(testCkpoint)
                        .setGameLog(gameLog).setUiPack(uiPack).setPaycode(paycode).
                        setDownGameUrl(downGameUrl).setGame(game).setPlugin(plugin).setPlugint(plugint);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        PrintLog.i(logTag, "DeviceInfo:"+deviceInfo);
        for (int i = 0; i < ZQSDK.getInstance().getSdkListeners().size(); i++) {
            ZQSDK.getInstance().getSdkListeners().valueAt(i).onZqLogined(activity);
        }
    }

    private void showFloatingBall(final Activity activity) {
        if (activity != null && !ballShown) {
            ballShown = true;
            PrintLog.i(logTag, "显示悬浮球");
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (floatingBall == null) {
                        floatingBall = createFloatingBall();
                    }
                    floatingBall.showOnActivity(activity);
                }
            });
        }
    }

    private FloatMenu createFloatingBall() {
        return new FloatMenu(0, 0, Gravity.BOTTOM|Gravity.LEFT);
    }

    void hideFloatingBall() {
        if (floatingBall != null) {
            floatingBall.hideFloat();
        }
    }

    public DeviceInfoModule getDeviceInfo() {
        if (null == deviceInfo) {
            deviceInfo = new DeviceInfoModule();
        }
        return deviceInfo;
    }

}
