package com.selrovan.usersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yyh.sdk.CPInfo;
import com.yyh.sdk.LoginCallback;
import com.yyh.sdk.YYHSDKAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.AccountServer;

/**
 * Login flows against the AccountServer stub; results logs callbacks as "success",
 * "error:<message>" or "cancel", in order.
 */
@RunWith(RobolectricTestRunner.class)
public class YYHLoginActivityTest {

    private AccountServer server;
    private final List<String> results = new ArrayList<String>();
    private Account loggedIn;
    private YYHLoginActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AccountServer.start();
        CPInfo cpInfo = new CPInfo();
        cpInfo.appid = "10001";
        cpInfo.loginId = 5001;
        cpInfo.loginKey = "login-key";
        YYHSDKAPI.cpInfo = cpInfo;
        AccountManager.clearCache(context());
        AccountManager.setLoginCallback(new LoginCallback() {
            @Override
            public void onLoginSuccess(Activity activity, Account account) {
                loggedIn = account;
                results.add("success");
            }

            @Override
            public void onLoginError(Activity activity, ErrorMsg errorMsg) {
                results.add("error:" + errorMsg.message);
            }

            @Override
            public void onLoginCancel() {
                results.add("cancel");
            }

            @Override
            public void onSwitchAccount(Account oldAccount, Account newAccount) {
            }
        });
    }

    @After
    public void tearDown() {
        // cpInfo is static, so clear it for other test classes.
        YYHSDKAPI.cpInfo = null;
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private void launch() {
        ActivityController<YYHLoginActivity> controller = Robolectric.buildActivity(YYHLoginActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        // Runs only tasks already due, without moving the clock; countdown timers advance only
        // through an explicit idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Wall-clock limit of 10 s; idling on every turn delivers callbacks posted from network
        // threads.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    private View view(String name) {
        View view = activity.findViewById(ResourceHelper.getId(activity, name));
        assertNotNull(name, view);
        return view;
    }

    private void type(String name, String text) {
        ((TextView) view(name)).setText(text);
    }

    private void click(String name) {
        view(name).performClick();
        idle();
    }

    private void waitToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String sendCaptcha(final String account) throws Exception {
        click("get_captcha");
        waitFor(() -> ((TextView) view("get_captcha")).getText().toString().startsWith("再次发送"));
        return server.captchaFor(account);
    }

    private void loginWith(String userName, String password) {
        type("username", userName);
        type("password", password);
        click("login");
    }

    private void waitResult() throws Exception {
        waitFor(() -> !results.isEmpty());
    }

    @Test
    public void loginWithoutCpInfoReportsErrorsAndCloses() {
        // Without cpInfo, and with cpInfo lacking loginKey, launch fails with a distinct message
        // and closes the page.
        YYHSDKAPI.cpInfo = null;
        launch();
        assertEquals("error:loginId参数错误", results.get(0));
        assertTrue(activity.isFinishing());

        CPInfo noKey = new CPInfo();
        noKey.loginId = 5001;
        YYHSDKAPI.cpInfo = noKey;
        launch();
        assertEquals("error:loginKey错误", results.get(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void accountLoginSucceedsWithWelcomeToast() throws Exception {
        launch();
        loginWith("player@example.com", "play123");
        waitResult();

        assertEquals("success", results.get(0));
        assertEquals("player@example.com", loggedIn.userName);
        assertEquals("way_normal", loggedIn.loginWay);
        assertTrue(activity.isFinishing());
        Toast toast = ShadowToast.getLatestToast();
        TextView message = toast.getView().findViewById(ResourceHelper.getId(activity, "yyh_dialog_msg"));
        assertEquals("示例玩家\n欢迎回来", message.getText().toString());
        assertEquals(loggedIn.ticket, AccountManager.getTicket(context()));
        // 登录记录只留帐号和时间, 不存密码
        String record = PreferenceHelper.getString(context(), "yyh_login_record", "");
        assertTrue(record.contains("player@example.com"));
        assertFalse(record.contains("play123"));
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        launch();
        loginWith("player@example.com", "wrong-pass");
        waitToast("密码错误");
        // A wrong password only shows the server's message; the page stays open and the callback
        // is not called.
        assertTrue(results.isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void closingTheLoginPageCancels() {
        launch();
        // Backing out cancels and leaves no current user.
        click("tv_header_back");
        assertEquals("cancel", results.get(0));
        assertTrue(activity.isFinishing());
        assertNull(AccountManager.getCurrentUser());
    }

    @Test
    public void savedTicketLogsInWithoutThePage() throws Exception {
        // A stored ticket logs in directly, and the login form is never inflated.
        AccountServer.User user = server.issueTicket(server.users.get("player@example.com"));
        AccountManager.updateTicket(context(), user.ticket);
        launch();
        waitResult();

        assertEquals("success", results.get(0));
        assertEquals("way_ticket", loggedIn.loginWay);
        assertNull(activity.findViewById(ResourceHelper.getId(activity, "username")));
    }

    @Test
    public void refusedTicketClearsCacheAndShowsLoginPage() throws Exception {
        // 已安装的应用汇版本过老: 与未安装时一样回到登录页
        PackageInfo store = new PackageInfo();
        store.packageName = AppStoreClient.STORE_PACKAGE;
        store.versionCode = 20000;
        shadowOf(context().getPackageManager()).installPackage(store);
        // This ticket was never issued by the stub, so the server refuses it.
        AccountManager.updateTicket(context(), "T-expired");
        launch();
        waitResult();

        assertEquals("error:登录已失效，请重新登录", results.get(0));
        assertNull(AccountManager.getTicket(context()));
        // Saved tickets are cleared to an empty string, not null.
        assertEquals("", AccountManager.getSavedTickets(context()));
        view("username");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void registerThenLogInWithTheNewAccount() throws Exception {
        launch();
        click("regist");
        type("edit_register_email", "new@example.com");
        String captcha = sendCaptcha("new@example.com");
        // An email address makes the captcha go to the mailbox.
        assertEquals("验证码已发送至邮箱", ShadowToast.getTextOfLatestToast());
        type("captcha", captcha);
        type("edit_register_password", "secret88");
        click("btn_regist");
        waitToast("注册成功");

        assertEquals(AccountServer.md5("secret88"), server.users.get("new@example.com").password);
        loginWith("new@example.com", "secret88");
        waitResult();
        assertEquals("new@example.com", loggedIn.userName);
    }

    @Test
    public void registerRefusesBadEmailAndShortPasswordBeforeAnyRequest() throws Exception {
        launch();
        click("regist");
        type("edit_register_email", "not-an-email");
        type("captcha", "123456");
        type("edit_register_password", "secret88");
        // Both bad inputs are refused on the client before any request is made.
        click("btn_regist");
        assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());

        type("edit_register_email", "new@example.com");
        type("edit_register_password", "123");
        click("btn_regist");
        // Passwords must have 6 to 18 characters; "123" has 3.
        assertEquals("请填写6~18位密码", ShadowToast.getTextOfLatestToast());
        // Gives any stray request time to reach the stub before its calls are checked.
        Thread.sleep(200);
        assertFalse(server.calls.contains("verifyCaptcha"));
        assertFalse(server.calls.contains("register"));
    }

    @Test
    public void fastLoginCreatesAccountSetsPasswordThenReusesIt() throws Exception {
        launch();
        click("switchFastLogin");
        // The generated account name is filled in asynchronously.
        waitFor(() -> ((TextView) view("edit_gsou_account")).getText().length() > 0);
        final String name = ((TextView) view("edit_gsou_account")).getText().toString();
        type("edit_gsou_password", "fast123");
        click("btn_login");
        // 极速帐号未绑定，进入完善帐号页，跳过后登录完成
        waitFor(() -> activity.findViewById(ResourceHelper.getId(activity, "text_perfectGsouAccount_skip")) != null);
        click("text_perfectGsouAccount_skip");
        assertEquals("success", results.get(0));
        assertEquals(name, loggedIn.userName);
        assertEquals("way_quicklogin", loggedIn.loginWay);
        assertEquals(AccountServer.md5("fast123"), server.users.get(name).password);

        AccountManager.logout(context());
        results.clear();
        // Cleared so only the second round's calls are checked: the saved fast account is reused,
        // with login but no createGsouAccount.
        server.calls.clear();
        launch();
        click("switchFastLogin");
        waitFor(() -> activity.findViewById(ResourceHelper.getId(activity, "text_perfectGsouAccount_skip")) != null);
        click("text_perfectGsouAccount_skip");
        assertEquals(name, loggedIn.userName);
        assertTrue(server.calls.contains("login"));
        assertFalse(server.calls.contains("createGsouAccount"));
    }

    @Test
    public void retrievePasswordByPhoneWithCountdown() throws Exception {
        launch();
        click("retrieve_password");
        type("edit_retrievePassword_phone", "13800000001");
        String captcha = sendCaptcha("13800000001");
        assertEquals("验证码已发送至手机", ShadowToast.getTextOfLatestToast());
        // The countdown starts at 60 s and drops by one per second: 60s, then 59s after 1 s of
        // idling.
        assertEquals("再次发送60s", ((TextView) view("get_captcha")).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("再次发送59s", ((TextView) view("get_captcha")).getText().toString());

        type("captcha", captcha);
        type("edit_retrievePassword_password", "changed1");
        click("button_retrievePassword_confirm");
        waitToast("密码修改成功，请登录...");
        assertEquals(AccountServer.md5("changed1"), server.users.get("player@example.com").password);
        // After success the page returns to the login form.
        view("username");
    }

    @Test
    public void retrievePasswordByEmailRefusesWrongCaptcha() throws Exception {
        launch();
        click("retrieve_password");
        click("radio_retrievePassword_mail");
        // Mail mode hides the phone field.
        assertEquals(View.GONE, view("edit_retrievePassword_phone").getVisibility());
        type("edit_retrievePassword_email", "player@example.com");
        sendCaptcha("player@example.com");
        type("captcha", "000000");
        type("edit_retrievePassword_password", "changed1");
        click("button_retrievePassword_confirm");
        waitToast("验证码不正确");
        // The password is unchanged after a wrong code, still md5 of "play123".
        assertEquals(AccountServer.md5("play123"), server.users.get("player@example.com").password);
    }

    @Test
    public void perfectAccountBindsPhoneThenFinishesLogin() throws Exception {
        launch();
        // g20001 needs its account completed, so login stops at that page and reports nothing yet.
        loginWith("g20001", "quick123");
        waitFor(() -> activity.findViewById(ResourceHelper.getId(activity, "button_perfectGsouAccount_confirm")) != null);
        assertTrue(results.isEmpty());

        type("edit_perfectGsouAccount_phone", "13900000002");
        type("captcha", sendCaptcha("13900000002"));
        click("button_perfectGsouAccount_confirm");
        waitResult();

        assertEquals("success", results.get(0));
        assertTrue(loggedIn.actived);
        assertFalse(loggedIn.needPerfectGsouAccount());
        assertEquals("13900000002", server.users.get("g20001").phone);
    }

    @Test
    public void initAndLoginLogsGoToServerOnline() throws Exception {
        launch();
        waitFor(() -> String.valueOf(server.logs).contains("\"logType\":\"init\""));
        loginWith("player@example.com", "play123");
        waitResult();
        waitFor(() -> logCount("login") == 1);
        assertTrue(String.valueOf(server.logs).contains("\"userName\":\"player@example.com\""));

        // 两次发送相隔很近, 前一次尚未返回: 每条日志只发一次
        YYHLogUtils.recordInitLog(activity);
        YYHLogUtils.recordLoginLog(activity);
        // Each log type is sent once per record call, even with an earlier send still pending: two
        // of each.
        waitFor(() -> logCount("login") == 2);
        assertEquals(2, logCount("init"));
    }

    private int logCount(String logType) {
        // With limit -1, split keeps trailing empty pieces, so n matches always give n + 1 pieces.
        return String.valueOf(server.logs).split("\"logType\":\"" + logType + "\"", -1).length - 1;
    }

    @Test
    public void initLogGoesToLocalFileOfflineAndIsSentLater() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the init log goes to the local file, not the server.
        shadowOf(manager).setActiveNetworkInfo(null);
        YYHLogUtils.deleteLogFile();
        launch();
        // logFile is a private static path, read through reflection.
        java.lang.reflect.Field path = YYHLogUtils.class.getDeclaredField("logFile");
        path.setAccessible(true);
        File logFile = new File((String) path.get(null));
        String text = new String(java.nio.file.Files.readAllBytes(logFile.toPath()), "UTF-8");
        assertTrue(text.contains("\"logType\":\"init\""));
        assertFalse(server.calls.contains("log"));

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Once online, sending uploads the file's contents and deletes the file.
        YYHLogUtils.sendLogServer(activity);
        waitFor(() -> !logFile.exists());
        assertTrue(String.valueOf(server.logs).contains("\"logType\":\"init\""));
    }

    @Test
    public void channelIsReadFromTheApkTrailer() throws Exception {
        File apk = File.createTempFile("game", ".apk");
        byte[] content = "{\"version\":\"1\",\"channel\":\"store-42\"}".getBytes("UTF-8");
        byte[] version = "1.1".getBytes("UTF-8");
        // Read from the end: content, its 2-byte little-endian length, a zero byte, version, its
        // length, then 4 magic bytes; here 36 + 2 + 1 + 3 + 2 + 4 = 48 bytes.
        ByteBuffer trailer = ByteBuffer.allocate(content.length + 2 + 1 + version.length + 2 + 4).order(ByteOrder.LITTLE_ENDIAN);
        trailer.put(content).putShort((short) content.length).put((byte) 0).put(version).putShort((short) version.length).put("MCPT".getBytes("UTF-8"));
        FileOutputStream out = new FileOutputStream(apk);
        // Starts with the ZIP local-header signature, so the file looks like an archive.
        out.write(new byte[]{'P', 'K', 3, 4});
        out.write(trailer.array());
        out.close();
        // getChannel reads the file at sourceDir, so it is pointed at the temp file.
        context().getApplicationInfo().sourceDir = apk.getPath();

        assertEquals("store-42", GlobalUtils.getChannel(context()));
    }
}
