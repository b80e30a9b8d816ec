package com.dalvorio.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvorio.sdk.ZQSDK;
import com.selrovan.usersdk.AccountManager;
import com.selrovan.usersdk.ResourceHelper;
import com.selrovan.usersdk.YYHAccountCenterActivity;
import com.selrovan.usersdk.YYHLoginActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.AccountServer;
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
        AccountServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // 游戏的 manifest: <meta-data android:name="DALVORIO_SDK_APKID" android:value="1001" />
        Bundle metaData = new Bundle();
        metaData.putInt("DALVORIO_SDK_APKID", 1001);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;

        ActivityController<ExampleActivity> game = Robolectric.buildActivity(ExampleActivity.class).setup();
        waitUntil(() -> !"null".equals(ZQSDK.getInstance().getDeviceInfo().getAccountId()));
        System.out.println("[game] down url " + ZQSDK.getInstance().getDeviceInfo().getDownGameUrl());

        // 玩家在用户 SDK 的登录页输入账号密码
        Intent login = shadowOf(game.get()).getNextStartedActivity();
        YYHLoginActivity page = Robolectric.buildActivity(YYHLoginActivity.class, login).setup().get();
        waitUntil(() -> page.findViewById(ResourceHelper.getId(page, "username")) != null);
        ((EditText) page.findViewById(ResourceHelper.getId(page, "username"))).setText("player@example.com");
        ((EditText) page.findViewById(ResourceHelper.getId(page, "password"))).setText("play123");
        page.findViewById(ResourceHelper.getId(page, "login")).performClick();
        waitUntil(AccountManager::isLogin);

        // 玩家点游戏里的"账号"按钮
        game.get().openAccountCenter();
        YYHAccountCenterActivity center = Robolectric.buildActivity(YYHAccountCenterActivity.class,
                shadowOf(game.get()).getNextStartedActivity()).setup().get();
        TextView balance = center.findViewById(ResourceHelper.getId(center, "yyh_tv_sum"));
        waitUntil(() -> balance.getText().length() > 0);
        System.out.println("[game] account center: " + ((TextView) center.findViewById(ResourceHelper.getId(center, "yyh_tv_nickname"))).getText()
                + ", " + ((TextView) center.findViewById(ResourceHelper.getId(center, "yyh_tv_account"))).getText() + ", " + balance.getText());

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
