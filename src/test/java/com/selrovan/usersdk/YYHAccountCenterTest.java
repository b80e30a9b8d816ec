package com.selrovan.usersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.fentenix.interfaces.bean.PayInfoBean;
import com.fentenix.pay.channel.weixinpay.NowWeixinActivity;
import com.fentenix.pay.channel.weixinpay.WeixinPayHandler;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.AccountServer;

/**
 * Replies from the AccountServer stub arrive on Volley threads, so tests poll with waitFor rather
 * than idling once.
 */
@RunWith(RobolectricTestRunner.class)
public class YYHAccountCenterTest {

    private AccountServer server;
    private YYHAccountCenterActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AccountServer.start();
        CPInfo cpInfo = new CPInfo();
        cpInfo.appid = "10001";
        cpInfo.loginId = 5001;
        cpInfo.loginKey = "login-key";
        // Static SDK config read by the code under test; tearDown clears it so other test classes
        // start without it.
        YYHSDKAPI.cpInfo = cpInfo;
        // Clears the current user and tickets left by earlier tests.
        AccountManager.clearCache(context());
        // Starts with no bound phone and password pass123; the bind, password and real-name tests
        // rely on both.
        AccountServer.User unbound = server.addUser("new@example.com", AccountServer.md5("pass123"), "YYH_ACCOUNT");
        unbound.email = "new@example.com";
    }

    @After
    public void tearDown() {
        YYHSDKAPI.cpInfo = null;
        // Letters and messages persist in the database singleton across tests, and the message
        // test counts rows, so both tables are emptied.
        for (MessageItem item : LetterDatabase.getInstance(context()).queryAll(MessageItem.class)) {
            LetterDatabase.getInstance(context()).delete(item);
        }
        for (PrivateLetter letter : LetterDatabase.getInstance(context()).queryAll(PrivateLetter.class)) {
            LetterDatabase.getInstance(context()).delete(letter);
        }
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** 以服务器签发的ticket登录 */
    private Account login(String userName) {
        // Skips the login UI: the server issues a ticket, its account JSON is parsed as a real
        // reply would be, and the account becomes current.
        AccountServer.User user = server.issueTicket(server.users.get(userName));
        Account account = GlobalUtils.buildAccount(ResponseParser.parse(AccountServer.ok(server.accountJson(user))), null);
        // Tests may change loginWay on the returned object after this call.
        account.loginWay = "way_normal";
        AccountManager.setCurrentUser(context(), account);
        return account;
    }

    private ActivityController<YYHAccountCenterActivity> open(int startPage) throws Exception {
        Intent intent = new Intent(context(), YYHAccountCenterActivity.class).putExtra("startPage", startPage);
        // setup() runs the activity through create, start and resume; idle() then runs what it
        // posted.
        ActivityController<YYHAccountCenterActivity> controller = Robolectric.buildActivity(YYHAccountCenterActivity.class, intent).setup();
        activity = controller.get();
        idle();
        return controller;
    }

    /** 正在运行的 Volley 网络线程 */
    private static List<Thread> volleyThreads() {
        List<Thread> threads = new ArrayList<Thread>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Volley's network threads are NetworkDispatcher instances; only live ones count, so
            // before and after lists can be compared.
            if (thread instanceof NetworkDispatcher && thread.isAlive()) {
                threads.add(thread);
            }
        }
        return threads;
    }

    private static void idle() {
        // Advances the main looper clock by 20 ms per call, so short delays posted by the UI run
        // while polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Wall-clock limit of 10 s; the looper is idled on every turn so callbacks posted from
        // network threads are delivered.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    private static void waitToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static <T extends View> T find(View root, String name) {
        // Fails with the resource name when the view is absent, instead of a later
        // NullPointerException.
        T view = root.findViewById(ResourceHelper.getId(context(), name));
        assertNotNull(name, view);
        return view;
    }

    private View view(String name) {
        return find(activity.getWindow().getDecorView(), name);
    }

    private static String text(View root, String name) {
        return ((TextView) find(root, name)).getText().toString();
    }

    private static void type(View root, String name, String text) {
        View view = find(root, name);
        if (view instanceof CaptchaEditText) {
            ((CaptchaEditText) view).setText(text);
        } else {
            ((TextView) view).setText(text);
        }
    }

    private static void click(View root, String name) {
        find(root, name).performClick();
        idle();
    }

    private Dialog clickForDialog(String name) {
        click(activity.getWindow().getDecorView(), name);
        return ShadowDialog.getLatestDialog();
    }

    /** 点击获取验证码, 返回服务器发出的验证码 */
    private String captcha(Dialog dialog, String phone) throws Exception {
        View root = dialog.getWindow().getDecorView();
        click(root, "get_captcha");
        // The countdown text appears only after the send request finished, so the stub already
        // holds the code when it is read.
        waitFor(() -> text(root, "get_captcha").startsWith("再次发送"));
        return server.captchaFor(phone);
    }

    private void submit(Dialog dialog, String button, String toast) throws Exception {
        click(dialog.getWindow().getDecorView(), button);
        waitToast(toast);
    }

    /** ViewPager 中的页面 (FragmentPagerAdapter 的 tag) */
    private static Fragment page(android.support.v4.app.FragmentManager fm, View pager, int position) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>"; a page not
        // yet created is not found.
        Fragment fragment = fm.findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
        assertNotNull(fragment);
        return fragment;
    }

    @Test
    public void centerShowsAccountAndBalanceAndTabsFollowThePager() throws Exception {
        open(0);
        // With no current user the center closes itself at once.
        assertTrue(activity.isFinishing());

        login("player@example.com");
        open(0);
        assertFalse(activity.isFinishing());
        assertEquals("示例玩家", text(view("yyh_tv_nickname"), "yyh_tv_nickname"));
        assertEquals("player@example.com", text(view("yyh_tv_account"), "yyh_tv_account"));
        // The balance loads asynchronously; 125.0 is the stub's balance for this user.
        waitFor(() -> text(view("yyh_tv_sum"), "yyh_tv_sum").equals("余额：125.0豆"));

        int selected = ResourceHelper.getColor(activity, "yyh_center_selected");
        ViewPager pager = (ViewPager) view("yyh_center_pagercontainer");
        // Clicking a tab moves the pager, and moving the pager recolors the tabs; both directions
        // are checked.
        click(view("yyh_center_tv_gift"), "yyh_center_tv_gift");
        assertEquals(1, pager.getCurrentItem());
        assertEquals(selected, ((TextView) view("yyh_center_tv_gift")).getCurrentTextColor());
        pager.setCurrentItem(2);
        idle();
        assertEquals(selected, ((TextView) view("yyh_center_tv_msg")).getCurrentTextColor());
        // Only the selected tab keeps the selected color.
        assertFalse(selected == ((TextView) view("yyh_center_tv_gift")).getCurrentTextColor());
    }

    @Test
    public void bindPhoneThenChangeTheNumber() throws Exception {
        login("new@example.com");
        open(0);
        assertEquals("绑定手机", text(view("yyh_center_tv_bingding_title"), "yyh_center_tv_bingding_title"));

        Dialog bind = clickForDialog("yyh_center_rl_binding");
        type(bind.getWindow().getDecorView(), "edit_form_phone", "13900000002");
        // A wrong code is submitted first; the dialog must stay open for a retry.
        captcha(bind, "13900000002");
        type(bind.getWindow().getDecorView(), "edit_form_captcha", "000000");
        submit(bind, "yyh_dialog_submit", "验证码不正确");
        assertTrue(bind.isShowing());
        type(bind.getWindow().getDecorView(), "edit_form_captcha", server.captchaFor("13900000002"));
        submit(bind, "yyh_dialog_submit", "绑定成功");
        assertFalse(bind.isShowing());
        // The bound number is masked to its first three and last four digits: 13900000002 becomes
        // 139****0002.
        assertEquals("手机号：139****0002", text(view("yyh_center_tv_bingding"), "yyh_center_tv_bingding"));

        // 修改手机号: 先验证原手机, 再绑定新手机
        Dialog verify = clickForDialog("yyh_center_rl_binding");
        type(verify.getWindow().getDecorView(), "edit_form_oldPhone", "13900000002");
        type(verify.getWindow().getDecorView(), "edit_form_captcha", captcha(verify, "13900000002"));
        click(verify.getWindow().getDecorView(), "yyh_dialog_submit");
        // Comparing with verify rules out the closed dialog still counting as the latest.
        waitFor(() -> !verify.isShowing() && ShadowDialog.getLatestDialog() instanceof AccountFormDialog
                && ShadowDialog.getLatestDialog() != verify);
        Dialog rebind = ShadowDialog.getLatestDialog();
        type(rebind.getWindow().getDecorView(), "edit_form_newPhone", "13900000003");
        type(rebind.getWindow().getDecorView(), "edit_form_captcha", captcha(rebind, "13900000003"));
        submit(rebind, "yyh_dialog_submit", "绑定成功");
        assertEquals("13900000003", server.users.get("new@example.com").phone);
        assertEquals("手机号：139****0003", text(view("yyh_center_tv_bingding"), "yyh_center_tv_bingding"));
    }

    @Test
    public void changePasswordKeepsQuickLoginPasswordThenSetPassword() throws Exception {
        // Set after login(), so this only takes effect if the current user is this same object.
        login("new@example.com").loginWay = "way_quicklogin";
        open(0);
        Dialog change = clickForDialog("yyh_center_rl_pwd");
        type(change.getWindow().getDecorView(), "edit_form_oldPassword", "wrong12");
        type(change.getWindow().getDecorView(), "edit_form_newPassword", "newpass1");
        submit(change, "yyh_dialog_submit", "原密码错误");
        type(change.getWindow().getDecorView(), "edit_form_oldPassword", "pass123");
        submit(change, "yyh_dialog_submit", "修改成功");
        assertEquals(AccountServer.md5("newpass1"), server.users.get("new@example.com").password);
        // Because the login way is quick login, the new plain password is also stored locally.
        assertEquals("newpass1", PreferenceHelper.getString(context(), "yyh_quick_login_password", null));
        // The stored ticket must equal the one the server now holds for this user.
        assertEquals(server.users.get("new@example.com").ticket, AccountManager.getTicket(context()));

        // PASSWORD_UNSET switches the row to setting a password, with a single password field.
        server.users.get("player@example.com").property = "PASSWORD_UNSET";
        login("player@example.com");
        open(0);
        assertEquals("设置密码", text(view("yyh_text_userAccount_password"), "yyh_text_userAccount_password"));
        Dialog set = clickForDialog("yyh_center_rl_pwd");
        type(set.getWindow().getDecorView(), "edit_form_password", "setpass1");
        submit(set, "yyh_dialog_submit", "设置成功");
        assertEquals(AccountServer.md5("setpass1"), server.users.get("player@example.com").password);
        assertEquals("修改密码", text(view("yyh_text_userAccount_password"), "yyh_text_userAccount_password"));
    }

    @Test
    public void switchToSavedAccountThenLogout() throws Exception {
        final List<String> switched = new ArrayList<String>();
        // Only onSwitchAccount records anything; the other callbacks do nothing.
        AccountManager.setLoginCallback(new LoginCallback() {
            public void onLoginSuccess(Activity activity, Account account) {
            }

            public void onLoginError(Activity activity, ErrorMsg errorMsg) {
            }

            public void onLoginCancel() {
            }

            public void onSwitchAccount(Account oldAccount, Account newAccount) {
                switched.add(oldAccount.userName + " -> " + newAccount.userName);
            }
        });
        login("new@example.com");
        login("player@example.com");
        // Snapshot of live Volley threads, so only those started by the center are counted.
        List<Thread> volleyBefore = volleyThreads();
        ActivityController<YYHAccountCenterActivity> center = open(0);
        final Dialog switcher = clickForDialog("yyh_center_rl_return");
        final ListView list = find(switcher.getWindow().getDecorView(), "yyh_dialog_listview");
        waitFor(() -> list.getAdapter().getCount() == 2);
        int position = list.getAdapter().getItem(0).toString().contains("new@example.com") ? 0 : 1;
        list.performItemClick(null, position, position);
        waitToast("切换成功");
        assertEquals("new@example.com", AccountManager.getCurrentUser().userName);
        assertEquals("[player@example.com -> new@example.com]", switched.toString());
        assertEquals("new@example.com", text(view("yyh_tv_account"), "yyh_tv_account"));
        assertFalse(switcher.isShowing());
        // 切换后重新显示帐号, 头像仍用同一个请求队列
        List<Thread> volley = volleyThreads();
        volley.removeAll(volleyBefore);
        // A Volley RequestQueue starts four NetworkDispatcher threads by default, so 4 new threads
        // means exactly one queue was created.
        assertEquals(4, volley.size());

        click(view("yyh_center_logout"), "yyh_center_logout");
        assertFalse(AccountManager.isLogin());
        assertEquals("帐号退出", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // Destroying the center must stop its queue; each dispatcher thread gets 5 s to exit.
        center.destroy();
        for (Thread thread : volley) {
            thread.join(5000);
            assertFalse(thread.isAlive());
        }
    }

    @Test
    public void realNameAuthenticationRefusesBadIdCardThenSucceeds() throws Exception {
        login("new@example.com");
        open(0);
        assertEquals("未实名认证，点击认证", text(view("yyh_text_userAccount_authenticationTips"), "yyh_text_userAccount_authenticationTips"));
        Dialog auth = clickForDialog("yyh_center_rl_authentication");
        View root = auth.getWindow().getDecorView();
        type(root, "yyh_edit_authenticationDialog_phone", "13900000005");
        type(root, "yyh_edit_authenticationDialog_captcha", captcha(auth, "13900000005"));
        type(root, "yyh_edit_authenticationDialog_name", "张三");
        type(root, "yyh_edit_authenticationDialog_idcard", "12345");
        click(root, "yyh_button_authenticationDialog_submit");
        // "12345" is refused on the client: the server never receives verifyCaptcha.
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        assertFalse(server.calls.contains("verifyCaptcha"));

        // An 18-character id ending in X passes the client check.
        type(root, "yyh_edit_authenticationDialog_idcard", "11010519491231002X");
        submit(auth, "yyh_button_authenticationDialog_submit", "实名认证成功");
        assertEquals("张三", server.users.get("new@example.com").name);
        // The phone used for authentication is also written to the current account.
        assertEquals("13900000005", AccountManager.getCurrentUser().phone);
        assertFalse(auth.isShowing());
        assertEquals("已实名认证", text(view("yyh_text_userAccount_authenticationTips"), "yyh_text_userAccount_authenticationTips"));
    }

    @Test
    public void giftsClaimFillsCodeAndCopiesIt() throws Exception {
        login("player@example.com");
        open(1);
        final ListView list = (ListView) view("yyh_lv_center_gift");
        // The adapter is set only once the gift list has loaded.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        GiftItem gift = (GiftItem) list.getAdapter().getItem(0);
        // The first gift starts with 20 left; one claim leaves 19.
        assertEquals(20, gift.remaining);

        View row = list.getAdapter().getView(0, null, list);
        // 第一个应答回来之前再领第二个礼包
        find(row, "yyh_active_btn").performClick();
        // Both claims are in flight together, and each gift tracks its own requesting flag.
        GiftItem second = (GiftItem) list.getAdapter().getItem(1);
        find(list.getAdapter().getView(1, null, list), "yyh_active_btn").performClick();
        waitFor(() -> gift.code != null && second.code != null);
        assertFalse(gift.requesting || second.requesting);
        assertEquals(19, gift.remaining);
        assertTrue(gift.claimTime > 0);
        // The code handed out is the first one the stub holds for this user and gift 1.
        assertEquals(server.giftCodes.get("player@example.com/1")[0], gift.code);
        // A fresh row view is built, so it shows the claimed state.
        row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, find(row, "yyh_active_code_lay").getVisibility());
        click(row, "yyh_active_copy");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(gift.code, clipboard.getText().toString());

        // 已领完的礼包不发请求
        GiftItem empty = (GiftItem) list.getAdapter().getItem(2);
        click(list.getAdapter().getView(2, null, list), "yyh_active_btn");
        // A gift with nothing left never enters the requesting state.
        assertFalse(empty.requesting);
        assertEquals("已领完", text(list.getAdapter().getView(2, null, list), "yyh_active_btn"));
    }

    @Test
    public void emptyGiftListShowsEmptyText() throws Exception {
        // With the gift entries removed, the list arrives empty.
        server.center.removeIf(f -> f[0].equals("gift"));
        login("player@example.com");
        open(1);
        waitFor(() -> view("yyh_empty").getVisibility() == View.VISIBLE);
        assertEquals("暂无活动哦~", text(view("yyh_empty"), "yyh_empty"));
    }

    @Test
    public void messageServiceStoresNotificationsAndListsShowThem() throws Exception {
        login("player@example.com");
        // 服务由系统持有, 其Handler只弱引用它
        ServiceController<YYHMessageService> service = Robolectric.buildService(YYHMessageService.class).create().startCommand(0, 1);
        // Both unread flags are set only after the service has stored a notification and a private
        // letter.
        waitFor(() -> PreferenceHelper.getBoolean(context(), "key_private_letter_unread", false)
                && PreferenceHelper.getBoolean(context(), "key_cp_notification_unread", false));
        // Destroyed before counting; the two MessageItem rows are the two entries the notice list
        // shows.
        service.destroy();
        assertEquals(2, LetterDatabase.getInstance(context()).queryAll(MessageItem.class).size());

        open(2);
        assertEquals(View.VISIBLE, view("yyh_center_msg_unread").getVisibility());
        // Pages are nested: page 2 of the outer pager holds its own pager, reached through the
        // child fragment manager.
        Fragment messages = page(activity.getSupportFragmentManager(), view("yyh_center_pagercontainer"), 2);
        View msgPager = find(messages.getView(), "yyh_center_msg_pagercontainer");
        ListView notices = find(page(messages.getChildFragmentManager(), msgPager, 0).getView(), "yyh_lv_center_msg_nofity");
        assertEquals(2, notices.getAdapter().getCount());
        assertEquals("维护公告", ((MessageItem) notices.getAdapter().getItem(0)).title);

        // 阅读私信: 清除未读标记, 保存已读
        click(messages.getView(), "yyh_center_msg_letter");
        // Opening the letters tab clears the flag; a default of true makes a missing key fail the
        // check.
        assertFalse(PreferenceHelper.getBoolean(context(), "key_private_letter_unread", true));
        assertEquals(View.GONE, view("yyh_center_msg_unread").getVisibility());
        final View letterPage = page(messages.getChildFragmentManager(), msgPager, 1).getView();
        ListView letters = find(letterPage, "yyh_lv_center_msg_nofity");
        letters.getAdapter().getView(0, null, letters).performClick();
        assertEquals("欢迎", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // readState becomes 1 once the letter's dialog is shown.
        assertEquals(1, LetterDatabase.getInstance(context()).queryAll(PrivateLetter.class).get(0).readState);

        // 长按删除
        letters.getAdapter().getView(0, null, letters).performLongClick();
        // The popup's content view is the delete action.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, LetterDatabase.getInstance(context()).queryAll(PrivateLetter.class).size());
        assertEquals("暂无私信哦~", text(letterPage, "yyh_empty"));
    }

    @Test
    public void recordAndVoucherRowsOpenSignedWebPage() throws Exception {
        login("player@example.com");
        open(0);
        // The voucher token is md5 of the user name followed by YOUR_TOKEN_SALT.
        click(view("yyh_center_rl_dj"), "yyh_center_rl_dj");
        Intent voucher = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://api.example/ticket/yyh_client/player@example.com?token="
                + AccountServer.md5("player@example.comYOUR_TOKEN_SALT"), voucher.getStringExtra("EXTRA_URL"));
        click(view("yyh_center_rl_cz"), "yyh_center_rl_cz");
        Intent record = shadowOf(activity).getNextStartedActivity();
        assertEquals(YYHWebActivity.class.getName(), record.getComponent().getClassName());
        // secret_key is md5 of "username=<name>&key=YOUR_SIGN_KEY", which is a different layout
        // from the voucher token.
        assertEquals("http://pay.example/income_list?username=player@example.com&secret_key="
                + AccountServer.md5("username=player@example.com&key=YOUR_SIGN_KEY"), record.getStringExtra("EXTRA_URL"));

        YYHWebActivity web = Robolectric.buildActivity(YYHWebActivity.class, record).setup().get();
        assertEquals("查看记录", text(web.getWindow().getDecorView(), "tView_atyWeb_title"));
        WebView webView = find(web.getWindow().getDecorView(), "wView_atyWeb");
        assertEquals(record.getStringExtra("EXTRA_URL"), shadowOf(webView).getLastLoadedUrl());
        // 页面内跳转后, 返回键先在页面内后退
        shadowOf(webView).pushEntryToHistory(record.getStringExtra("EXTRA_URL"));
        shadowOf(webView).pushEntryToHistory("http://pay.example/income_detail");
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With history present, back goes back one page in the WebView instead of finishing.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(web.isFinishing());
    }

    @Test
    public void rechargeStartsPayForCurrentAccountOnceUntilResult() throws Exception {
        login("player@example.com");
        open(0);
        // The payment uses the current account; consumerId is cpInfo.appid, here 10001.
        click(view("yyh_btn_chongzhi"), "yyh_btn_chongzhi");
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(NowWeixinActivity.class.getName(), pay.getComponent().getClassName());
        PayInfoBean payInfo = (PayInfoBean) pay.getSerializableExtra(WeixinPayHandler.TAG);
        assertTrue(payInfo.getPayParam().endsWith("consumerId=10001&consumerName=player@example.com"));
        // A second tap before any result starts nothing.
        click(view("yyh_btn_chongzhi"), "yyh_btn_chongzhi");
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Running the pay activity delivers a result, which allows recharge again.
        Robolectric.buildActivity(NowWeixinActivity.class, pay).setup();
        idle();
        click(view("yyh_btn_chongzhi"), "yyh_btn_chongzhi");
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }
}
