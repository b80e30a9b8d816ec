package com.dalvorio.example;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.dalvorio.listener.SdkListener;
import com.dalvorio.sdk.ZQSDK;

/**
 * 示例游戏的 Application: 注册回调并初始化 ZQSDK
 */
public class ExampleApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ZQSDK.getInstance().setLogEnable(false).setOtherPay(new PrintingListener()).init(this);
    }

    /** 打印 SDK 回调给游戏的事件 */
    static class PrintingListener implements SdkListener {
        public void onCallSdk(Activity activity, String fun, String p0, String p1, String p2, String p3, String p4) { }
        public void onApplicationCreate(Application application) {
            System.out.println("[game] onApplicationCreate " + application.getClass().getSimpleName());
        }
        public void onCreate(Activity activity, Bundle savedInstanceState) { }
        public void onStart(Activity activity) { }
        public void onResume(Activity activity) { }
        public void onRestart(Activity activity) { }
        public void onPause(Activity activity) { }
        public void onStop(Activity activity) { }
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { }
        public void onSaveInstanceState(Activity activity, Bundle outState) { }
        public void onNewIntent(Activity activity, Intent intent) { }
        public void onDestroy(Activity activity) { }
        public void onGameInited(Activity activity) { }
        public void onZqLogined(Activity activity) {
            System.out.println("[game] onZqLogined, account id " + ZQSDK.getInstance().getDeviceInfo().getAccountId());
        }
        public void onExitGame(Activity activity) { }
    }
}
