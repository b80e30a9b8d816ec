package com.dalvorio.example;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.dalvorio.listener.SdkListener;
import com.dalvorio.sdk.ZQSDK;
import com.selrovan.usersdk.Account;
import com.selrovan.usersdk.AccountManager;
import com.selrovan.usersdk.ErrorMsg;
import com.yyh.sdk.CPInfo;
import com.yyh.sdk.LoginCallback;
import com.yyh.sdk.YYHSDKAPI;

/**
 * 示例游戏的 Application: 注册回调并初始化 ZQSDK, 设置用户 SDK 的 CP 信息和登录回调
 */
public class ExampleApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ZQSDK.getInstance().setLogEnable(false).setOtherPay(new PrintingListener()).init(this);

        CPInfo cpInfo = new CPInfo();
        cpInfo.appid = "10001";
        cpInfo.loginId = 5001;
        cpInfo.loginKey = "login-key";
        YYHSDKAPI.cpInfo = cpInfo;
        AccountManager.setLoginCallback(new LoginCallback() {
            public void onLoginSuccess(Activity activity, Account account) {
                System.out.println("[game] onLoginSuccess " + account.userName + " (" + account.userId + ")");
            }

            public void onLoginError(Activity activity, ErrorMsg errorMsg) {
                System.out.println("[game] onLoginError " + errorMsg.status + " " + errorMsg.message);
            }

            public void onLoginCancel() {
                System.out.println("[game] onLoginCancel");
            }

            public void onSwitchAccount(Account oldAccount, Account newAccount) {
                System.out.println("[game] onSwitchAccount " + newAccount.userName);
            }
        });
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
