package com.dalvorio.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.dalvorio.Utils.Other;
import com.dalvorio.Utils.Utils;
import com.dalvorio.background.service.GameProcessService;
import com.dalvorio.background.service.GameService;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import stubs.GameServer;

@RunWith(RobolectricTestRunner.class)
public class DialogsAndBackgroundTest {
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        GameServer.start();
        // game() resets the SDK singletons first, so init reads this test's meta-data.
        app = SdkTestSupport.game(1001);
        ZQSDK.getInstance().init(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The account id stays the string "null" until login succeeds, so the wait is on that string,
     * not on a null reference.
     */
    private void login() throws Exception {
        ZQSDK.getInstance().zqLogin(activity, true);
        SdkTestSupport.waitFor(() -> !"null".equals(ZQSDK.getInstance().getDeviceInfo().getAccountId()));
    }

    @Test
    public void downGameDialogUninstallsOpensDownloadAndLogs() throws Exception {
        login();
        // This value is sent as log_value in the log_test request after the button is clicked.
        Other.logParam = "down";
        DownGameDialog dialog = new DownGameDialog(activity);
        dialog.show();
        dialog.findViewById(Utils.getViewID(activity, "down_btn")).performClick();
        // Started activities come back in start order: the download view first, then the uninstall
        // request.
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://sdk.example/download/1001.apk", download.getDataString());
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + activity.getPackageName(), uninstall.getDataString());
        // The log request is sent in the background, so wait until it is the last request
        // recorded.
        SdkTestSupport.waitFor(() -> {
            List<Map<String, String>> requests = GameServer.requests();
            Map<String, String> last = requests.get(requests.size() - 1);
            return last.get("path").endsWith("log_test.php") && "3".equals(last.get("log_type")) && "down".equals(last.get("log_value"));
        });
    }

    @Test
    public void threeLevelAndVerificationDialogsCallTheirListeners() {
        StringBuilder clicks = new StringBuilder();
        ThreeLevelDialog three = new ThreeLevelDialog(activity);
        three.setOnPositiveListener(v -> clicks.append("ok;"));
        three.setOnNegativeListener(v -> clicks.append("cancel;"));
        three.show();
        assertNotNull(three.messageText);
        three.findViewById(Utils.getViewID(activity, "confirm_btn")).performClick();
        three.findViewById(Utils.getViewID(activity, "cancel_btn")).performClick();

        VerificationCodeDialog code = new VerificationCodeDialog(activity);
        code.setOnPositiveListener(v -> clicks.append("check " + code.resultInput.getText() + ";"));
        code.setOnNegativeListener(v -> clicks.append("close;"));
        code.show();
        assertNotNull(code.firstInput);
        assertNotNull(code.secondInput);
        assertNotNull(code.tipsText);
        assertNotNull(code.contentText);
        code.resultInput.setText("7");
        code.confirmButton.performClick();
        code.findViewById(Utils.getViewID(activity, "ver_cancel_Button")).performClick();
        // Each listener fires once per click, in click order.
        assertEquals("ok;cancel;check 7;close;", clicks.toString());
    }

    @Test
    public void backgroundEnabledSavesStateAndRunsServicesWhileStopped() throws Exception {
        // Background mode must be enabled before login, because the state is saved only after
        // login.
        ZQSDK.getInstance().setBackgroundInitEnable(true);
        login();
        SharedPreferences prefs = app.getSharedPreferences("zq_background", Context.MODE_PRIVATE);
        SdkTestSupport.waitFor(() -> prefs.getBoolean("started", false));
        assertEquals(ZQSDK.getInstance().getDeviceInfo().getAccountId(), prefs.getString("account_id", null));
        assertEquals("1001", prefs.getString("apk_key", null));

        ShadowApplication shadowApp = shadowOf(app);
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        ZQSDK.getInstance().onStop();
        // Advance the main looper 61 seconds so that work onStop posts with a delay runs before
        // the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // GameService is started before GameProcessService, and exactly one job is scheduled.
        assertEquals(GameService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertEquals(GameProcessService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertEquals(1, jobs.getAllPendingJobs().size());

        // Resuming stops GameService and cancels every pending job.
        ZQSDK.getInstance().onResume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GameService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        assertEquals(0, jobs.getAllPendingJobs().size());
    }

    @Test
    public void backgroundDisabledByDefaultDoesNothing() throws Exception {
        // Background mode is off by default: after onStop nothing starts, no "started" flag is
        // saved, and no job is scheduled.
        login();
        ZQSDK.getInstance().onStop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(app.getSharedPreferences("zq_background", Context.MODE_PRIVATE).contains("started"));
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(0, jobs.getAllPendingJobs().size());
    }
}
