package com.dalvorio.example;

import android.app.Activity;
import android.os.Bundle;

import com.dalvorio.sdk.ZQSDK;

/**
 * 示例游戏的主 Activity: 登录 ZQSDK, 并把生命周期交给它
 */
public class ExampleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZQSDK.getInstance().zqLogin(this, false);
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
