package com.dalvorio.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import java.time.Duration;

import com.dalvorio.sdk.ZQSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.GameServer;

/**
 * Starts the example game under Robolectric, against the stand-in servers of stubs/.
 * README: mvn -B -q test -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        GameServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // 游戏的 manifest: <meta-data android:name="DALVORIO_SDK_APKID" android:value="1001" />
        Bundle metaData = new Bundle();
        metaData.putInt("DALVORIO_SDK_APKID", 1001);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;

        ActivityController<ExampleActivity> game = Robolectric.buildActivity(ExampleActivity.class).setup();
        waitUntil(() -> !"null".equals(ZQSDK.getInstance().getDeviceInfo().getAccountId()));
        System.out.println("[game] down url " + ZQSDK.getInstance().getDeviceInfo().getDownGameUrl());

        // 游戏自己的支付完成后, 把结果交给 SDK, SDK 经 Lua 桥回传给游戏脚本
        ZQSDK.getInstance().paySuccess(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        game.pause().stop().destroy();
    }

    private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
