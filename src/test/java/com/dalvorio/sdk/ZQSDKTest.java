package com.dalvorio.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvorio.Utils.Pay;
import com.dalvorio.Utils.Utils;
import com.dalvorio.listener.SdkListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.GameServer;

@RunWith(RobolectricTestRunner.class)
public class ZQSDKTest {
    /**
     * Filled by RecordingListener, in the order the SDK calls it.
     */
    private final List<String> calls = new ArrayList<String>();
    private Activity activity;

    @Before
    public void startServer() throws Exception {
        GameServer.start();
    }

    private void login(int apkId) throws Exception {
        Application app = SdkTestSupport.game(apkId);
        // The listener is registered as the Migu pay listener, and its onZqLogined ends the wait.
        ZQSDK.getInstance().setMiguPay(new RecordingListener()).init(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZQSDK.getInstance().zqLogin(activity, true);
        SdkTestSupport.waitFor(() -> calls.contains("onZqLogined"));
    }

    @Test
    public void initTellsEveryListenerAndSetUpsChain() {
        Application app = SdkTestSupport.game(1001);
        SdkListener exit = new RecordingListener();
        ZQSDK sdk = ZQSDK.getInstance().setLogEnable(false).setExit(exit).setUniPay(new RecordingListener())
                .setMMPay(new RecordingListener()).setUseSDKExit().init(app);
        assertSame(ZQSDK.getInstance(), sdk);
        // Exactly two entries are recorded across the listeners registered here, and the first is
        // onApplicationCreate.
        assertEquals(2, calls.size());
        assertEquals("onApplicationCreate", calls.get(0));
        assertSame(exit, sdk.getExit());
        // setUseSDKExit makes the exit type "2".
        assertEquals("2", sdk.getExitType());
        assertSame(app, sdk.getApplication());
        // Turns logging back on for the tests that follow.
        sdk.setLogEnable(true);
    }

    @Test
    public void zqLoginKeepsGameConfigAndShowsBallWhenAdpopIsOne() throws Exception {
        login(1001);
        // A successful login gives an account id of the apk id followed by "-".
        assertTrue(ZQSDK.getInstance().getDeviceInfo().getAccountId().startsWith("1001-"));
        assertEquals("MDAxLDAwMg==", ZQSDK.getInstance().getDeviceInfo().getPaycode());
        assertEquals("http://sdk.example/download/1001.apk", ZQSDK.getInstance().getDeviceInfo().getDownGameUrl());
        SdkTestSupport.waitFor(() -> FloatWindow.floatView != null);

        // 没有读取电话状态的权限: 其余设备信息照常收集并登录
        calls.clear();
        shadowOf((TelephonyManager) activity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false);
        login(1001);
        assertTrue(ZQSDK.getInstance().getDeviceInfo().getAccountId().startsWith("1001-"));
        assertNull(ZQSDK.getInstance().getDeviceInfo().getImei());
    }

    @Test
    public void zqLoginShowsNoBallWhenAdpopIsZeroOrServerFails() throws Exception {
        login(1002);
        assertTrue(ZQSDK.getInstance().getDeviceInfo().getAccountId().startsWith("1002-"));
        // Without clearing, the onZqLogined from the earlier login would end the next wait at
        // once.
        calls.clear();
        login(9999);
        // A refused login leaves the string "null" as account id. Even after idling, no floating
        // ball appears.
        assertEquals("null", ZQSDK.getInstance().getDeviceInfo().getAccountId());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(FloatWindow.floatView);
    }

    @Test
    public void floatingBallMenuShowsAccountInfoAndTestList() throws Exception {
        login(1001);
        SdkTestSupport.waitFor(() -> FloatWindow.floatView != null);
        // The menu is a private field, so it is read by reflection.
        FloatMenu menu = ReflectionHelpers.getField(SdkConfigManager.getInstance(), "floatingBall");
        menu.logoView.performClick();
        assertTrue(menu.popupWindow.isShowing());

        menu.menuView.findViewById(Utils.getViewID(activity, "account")).performClick();
        // The dialog opens only after main-looper work, so idle first and then wait for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SdkTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PackageInfoDialog);
        Dialog info = ShadowDialog.getLatestDialog();
        ListView metaList = info.findViewById(Utils.getViewID(activity, "package_info_lv"));
        // Exactly the two meta-data entries written by game() are listed.
        assertEquals(2, metaList.getAdapter().getCount());
        String shown = "";
        for (int i = 0; i < 2; i++) {
            View row = metaList.getAdapter().getView(i, null, metaList);
            shown += ((TextView) row.findViewById(Utils.getViewID(activity, "package_itemid_tv"))).getText() + "="
                    + ((TextView) row.findViewById(Utils.getViewID(activity, "package_itemtext_tv"))).getText() + ";";
        }
        assertTrue(shown, shown.contains("PAYCODE=001,002;") && shown.contains("DALVORIO_SDK_APKID=1001;"));
        assertEquals(activity.getPackageName(), ((TextView) info.findViewById(Utils.getViewID(activity, "package_info_pname_value"))).getText());

        menu.logoView.performClick();
        menu.menuView.findViewById(Utils.getViewID(activity, "customer")).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SdkTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TestListDialog);
        ListView tests = ShadowDialog.getLatestDialog().findViewById(Utils.getViewID(activity, "test_lv"));
        // The stub server returns two tests. Submitting the second sends its config_id 502 and
        // shows the success toast.
        assertEquals(2, tests.getAdapter().getCount());
        View second = tests.getAdapter().getView(1, null, tests);
        assertEquals("T2", ((TextView) second.findViewById(Utils.getViewID(activity, "test_itemid_tv"))).getText());
        second.findViewById(Utils.getViewID(activity, "test_itemsubmit_btn")).performClick();
        SdkTestSupport.waitFor(() -> "测试结果上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("502", GameServer.requests().get(GameServer.requests().size() - 1).get("config_id"));
    }

    @Test
    public void payResultsGoBackToTheGame() throws Exception {
        login(1002);
        // This static pay code is echoed as payCode in the zqPayResult sent to Lua.
        Pay.payCode = "001";
        ZQSDK.getInstance().paySuccess(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        ZQSDK.getInstance().payCancel(true);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        ZQSDK.getInstance().payFailed(false);
        String lua = SdkTestSupport.lua();
        // Result codes are "1" success, "0" cancel and "2" failure, and they must appear in call
        // order.
        int success = lua.indexOf("zqPayResult({\"result\":\"1\",\"msg\":\"\",\"payCode\":\"001\"");
        int cancel = lua.indexOf("zqPayResult({\"result\":\"0\"");
        int failed = lua.indexOf("zqPayResult({\"result\":\"2\"");
        assertTrue(lua, success >= 0 && cancel > success && failed > cancel);
    }

    @Test
    public void fetchConfigAndNotifyHandsTacticsOrFailureToTheGame() throws Exception {
        login(1001);
        SdkTestSupport.waitFor(() -> FloatWindow.floatView != null);
        SdkConfigManager.getInstance().fetchConfigAndNotify(activity, 7);
        // The callback id becomes the function name in the Lua output.
        SdkTestSupport.waitFor(() -> SdkTestSupport.lua().contains("function 7("));
        // The config is a JSON string nested inside the outer JSON, so its quotes arrive escaped.
        assertTrue(SdkTestSupport.lua(), SdkTestSupport.lua().contains(
                "function 7({\"result\":\"1\",\"config\":\"{\\\"isShowButton\\\":\\\"1\\\",\\\"isPopUpWindows\\\":\\\"0\\\"}\"})"));
        calls.clear();
        login(9999);
        SdkConfigManager.getInstance().fetchConfigAndNotify(activity, 8);
        // If login was refused, the game gets result "2" and an empty config.
        SdkTestSupport.waitFor(() -> SdkTestSupport.lua().contains("function 8({\"result\":\"2\",\"config\":\"\"})"));
    }

    @Test
    public void destroyHidesBallAndExitFinishesActivity() throws Exception {
        login(1001);
        SdkTestSupport.waitFor(() -> FloatWindow.floatView != null);
        ZQSDK.getInstance().onResume();
        ZQSDK.getInstance().onStop();
        ZQSDK.getInstance().onDestroy();
        // onDestroy removes the floating ball without any looper idling.
        assertNull(FloatWindow.floatView);
        ZQSDK.getInstance().exit();
        // exit finishes the activity only after the main looper runs, so it is not finishing yet
        // here.
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    class RecordingListener implements SdkListener {
        public void onCallSdk(Activity activity, String fun, String p0, String p1, String p2, String p3, String p4) { }
        public void onApplicationCreate(Application application) { calls.add("onApplicationCreate"); }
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
        public void onZqLogined(Activity activity) { calls.add("onZqLogined"); }
        public void onExitGame(Activity activity) { }
    }
}
