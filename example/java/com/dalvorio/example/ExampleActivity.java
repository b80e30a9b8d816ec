package com.dalvorio.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalvorio.sdk.ZQSDK;
import com.selrovan.usersdk.YYHAccountCenterActivity;
import com.selrovan.usersdk.YYHLoginActivity;

/**
 * 示例游戏的主 Activity: 登录 ZQSDK, 打开用户 SDK 的登录, 并把生命周期交给 ZQSDK
 */
public class ExampleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZQSDK.getInstance().zqLogin(this, false);
        YYHLoginActivity.launch(this, 1);
    }

    /** 游戏里的"账号"按钮: 打开用户 SDK 的账号中心 */
    void openAccountCenter() {
        startActivity(new Intent(this, YYHAccountCenterActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZQSDK.getInstance().onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ZQSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZQSDK.getInstance().onDestroy();
    }
}
