/*
 * Account center screen: it closes itself unless a login is present, then builds a three-page
 * pager (account, gift and message pages) with a cursor that slides under the tab labels. It also
 * shows the current user's nickname, user name and avatar, and fetches the balance. onCreate must
 * run readLoginState, then initViews, then loadContent, because loading needs the bound views and
 * the intent extras. Balance replies come back through handleSuccessMessage under request id 218.
 * The account page calls back here to exit or refresh, the message page calls back to refresh the
 * unread badge, and the recharge button starts a payment that the paying flag guards.
 */
package com.selrovan.usersdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.fentenix.interfaces.authentactor.AccountBean;
import com.fentenix.interfaces.callback.IPayRechargeCallback;
import com.yyh.sdk.YYHSDKAPI;

import java.util.Locale;

/**
 * 账户中心
 */
public class YYHAccountCenterActivity extends YYHFragmentActivity implements
        View.OnClickListener, YYHAccountAccountFragment.AccountCallback,
        YYHAccountMessageListFragment.OnUnReadCallback {

    /**
     * 选项卡控件
     */
    private TextView[] tabViews;

    /**
     * 当前页索引
     */
    private int startPage;
    /**
     * Read from the "msgFromPage" extra, defaulting to 0, and passed to the message list fragment
     * in loadContent.
     */
    private int msgFromPage;

    /**
     * Tab控件部分布局
     */
    private ImageView cursorView;
    /**
     * Left inset that centres the cursor image inside one tab slot; the three tabs share
     * pageWidth, so one slot is pageWidth / 3 pixels wide.
     */
    private float cursorOffset;
    private int pageWidth;

    private TextView nicknameView;
    private TextView accountView;
    private TextView balanceView;

    private ViewPager viewPager;

    /**
     * True from the moment a recharge is launched until its callback returns, so repeated taps on
     * the recharge button start only one payment.
     */
    private boolean paying;

    private ImageView mIvUnRead;

    /** 用户头像 */
    private WidgetCircleImageView mNivIcon;

    /** 加载头像的请求队列，界面销毁时停止 */
    private RequestQueue queue;

    /**
     * 设置登录用户信息
     */
    private void showAccount(Account account) {
        // 创建请求队列，用于发送HTTP请求
        if (queue == null) {
            // Created on first use and kept, so repeated calls from onAccountUpdate reuse one
            // queue; onDestroy stops it.
            queue = Volley.newRequestQueue(getBaseContext());
        }
        // 创建图片缓存容器
        BitmapCache bc = new BitmapCache();
        // 创建图片加载对象，用于加载网络图片
        ImageLoader il = new ImageLoader(queue, bc);

        // 用户昵称
        String nickName = TextUtils.isEmpty(account.nickName) ? (account.openName)
                : (account.nickName);

        // 显示昵称
        nicknameView.setText(nickName);
        // 显示用户名
        accountView.setText(account.userName);

        // The "http" prefix check also accepts https; any other value leaves the icon showing
        // whatever image it already had.
        String portraitUrl = account.avatarUrl;
        // 加载网络头像，仅处理完整URL
        if (portraitUrl.startsWith("http")) {
            mNivIcon.setImageUrl(portraitUrl, il);
        }
    }

    /**
     * Returns true only when AccountManager reports a login and the stored login id is non-zero
     * with a non-empty key. The extras are read and the window is set to portrait only on the
     * logged-in path, and it is also made fullscreen unless the "fullscreen" extra is false. A
     * logged-out caller gets false and onCreate finishes.
     */
    private boolean readLoginState() {
        if (AccountManager.isLogin()) {
            int loginId = GlobalUtils.getLoginId();
            String loginKey = GlobalUtils.getLoginKey();
            startPage = getIntent().getIntExtra("startPage", 0);
            msgFromPage = getIntent().getIntExtra("msgFromPage", 0);
            boolean fullscreen = getIntent().getBooleanExtra("fullscreen", true);
            GlobalUtils.setScreenOrientation(this, Configuration.ORIENTATION_PORTRAIT);
            if (fullscreen) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            return !(loginId == 0 || TextUtils.isEmpty(loginKey));
        }
        return false;
    }

    /**
     * Binds every view by resource name through ResourceHelper and wires the listeners; it must
     * run before loadContent, which uses viewPager, tabViews and cursorView.
     */
    private void initViews() {
        setContentView(ResourceHelper.getLayoutId(getBaseContext(), "yyh_activity_accountcenter"));
        viewPager = (ViewPager) findViewById(ResourceHelper.getId(getBaseContext(),
                "yyh_center_pagercontainer"));

        ImageView ivClose = (ImageView) findViewById(ResourceHelper.getId(getBaseContext(), "iv_close"));
        mNivIcon = (WidgetCircleImageView) findViewById(ResourceHelper.getId(getBaseContext(),
                "niv_icon"));
        Button btnChongZhi = (Button) findViewById(ResourceHelper
                .getId(getBaseContext(), "yyh_btn_chongzhi"));
        nicknameView = (TextView) findViewById(ResourceHelper.getId(getBaseContext(),
                "yyh_tv_nickname"));
        accountView = (TextView) findViewById(ResourceHelper.getId(getBaseContext(),
                "yyh_tv_account"));
        balanceView = (TextView) findViewById(ResourceHelper
                .getId(getBaseContext(), "yyh_tv_sum"));
        mIvUnRead = (ImageView) findViewById(ResourceHelper.getId(getBaseContext(),
                "yyh_center_msg_unread"));

        tabViews = new TextView[3];
        tabViews[0] = (TextView) findViewById(ResourceHelper.getId(getBaseContext(),
                "yyh_center_tv_account"));
        tabViews[1] = (TextView) findViewById(ResourceHelper.getId(getBaseContext(),
                "yyh_center_tv_gift"));
        tabViews[2] = (TextView) findViewById(ResourceHelper.getId(getBaseContext(),
                "yyh_center_tv_msg"));
        cursorView = (ImageView) findViewById(ResourceHelper.getId(getBaseContext(),
                "yyh_center_cursor"));

        // All tabs start unselected; loadContent later highlights the start page.
        for (TextView textView : tabViews) {
            textView.setTextColor(ResourceHelper.getColor(getBaseContext(),
                    "yyh_center_unselected"));
        }
        // index is copied into a final local so that each anonymous listener captures its own tab
        // number.
        for (int i = 0; i < tabViews.length; i++) {
            final int index = i;
            tabViews[index].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Snaps the cursor with force=true before the pager begins its own scroll,
                    // which then keeps moving the cursor through onPageScrolled.
                    updateCurrentTab(index, true);
                    viewPager.setCurrentItem(index);
                }
            });
        }
        ivClose.setOnClickListener(this);
        btnChongZhi.setOnClickListener(this);
        // 监听viewpager改变事件，改变标题样式
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Places the cursor at its slot plus the scroll fraction. With pageWidth 900 and a
            // 60-pixel cursor, cursorOffset is 120, so position 1 with 450 pixels scrolled gives
            // 120 + 300 + 150 = 570. Dividing the pixel offset by 3 turns a full page swipe into
            // one slot of travel.
            private void moveCursor(int position, int offset) {
                Matrix matrix = new Matrix();
                matrix.postTranslate(cursorOffset + pageWidth / 3 * position
                        + offset / 3, 0);
                cursorView.setImageMatrix(matrix);
            }

            @Override
            public void onPageSelected(int position) {
                // force is false because onPageScrolled has already moved the cursor; only the
                // label colours change here.
                updateCurrentTab(position, false);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
                moveCursor(position, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The badge state comes from stored preferences, so it is set before any message page
        // loads.
        refreshUnreadBadge();
    }

    /**
     * Shows the badge if either stored unread flag is true, and hides it only when both flags are
     * false.
     */
    private void refreshUnreadBadge() {
        // 刷新未读消息数据
        boolean hasPrivateUnread = PreferenceHelper.getBoolean(getBaseContext(),
                "key_private_letter_unread", false);
        boolean hasCpUnread = PreferenceHelper.getBoolean(getBaseContext(),
                "key_cp_notification_unread", false);
        if (hasPrivateUnread || hasCpUnread) {
            mIvUnRead.setVisibility(View.VISIBLE);
        } else {
            mIvUnRead.setVisibility(View.GONE);
        }
    }

    private void loadContent() {
        // Runs before the balance request below, which passes mHttpHandler to receive the reply.
        initHttpHandler();
        // pageWidth / 3 is integer division, so a width of 1000 gives slots of 333 pixels.
        pageWidth = GlobalUtils.sizeDialog(this, 0.9, 0.9).width;
        Drawable d = getResources().getDrawable(
                ResourceHelper.getDrawableId(getBaseContext(), "yyh_cursor"));
        float width = d.getIntrinsicWidth();
        // A 333-pixel slot and a 60-pixel cursor give (333 - 60) / 2 = 136.5; width is a float, so
        // the fraction is kept.
        cursorOffset = (pageWidth / 3 - width) / 2;

        // 添加三个子页面
        Fragment[] fs = new Fragment[3];
        fs[0] = new YYHAccountAccountFragment();
        fs[1] = new YYHAccountGiftFragment();
        // Only the message page takes arguments, msgFromPage and pageWidth.
        fs[2] = YYHAccountMessageListFragment
                .newInstance(msgFromPage, pageWidth);
        viewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(),
                fs));
        // force=true draws the cursor at the start slot, because no scroll event has happened yet
        // to place it.
        viewPager.setCurrentItem(startPage);
        updateCurrentTab(startPage, true);

        // 更新头像和昵称
        Account account = AccountManager.getCurrentUser();
        // Shows the profile, then asks for the balance under request id 218, which
        // handleSuccessMessage matches to update balanceView.
        showAccount(account);
        // 获取用户剩余豆子
        mHttpService.requestBalance(mHttpHandler, account.userName, 218);
    }

    /**
     * Colours the label at position as selected and every other label as unselected. When force is
     * true it also jumps the cursor to that slot with no scroll fraction, as for tab clicks and
     * the first page.
     */
    protected void updateCurrentTab(int position, boolean force) {
        for (int index = 0; index < tabViews.length; index++) {
            if (index == position) {
                tabViews[index].setTextColor(ResourceHelper.getColor(getBaseContext(), "yyh_center_selected"));
                tabViews[index].invalidate();
            } else {
                tabViews[index].setTextColor(ResourceHelper.getColor(getBaseContext(), "yyh_center_unselected"));
                tabViews[index].invalidate();
            }
        }
        if (force) {
            Matrix matrix = new Matrix();
            matrix.postTranslate(cursorOffset + pageWidth / 3 * position, 0);
            cursorView.setImageMatrix(matrix);
        }
    }

    /**
     * Failed requests are ignored here, so a failed balance fetch leaves balanceView unchanged.
     */
    @Override
    public void handleErrorMessage(Message msg) {
    }

    @Override
    public void handleSuccessMessage(Message msg) {
        // msg.obj carries the queued request, and its requestId tells which call the result
        // belongs to.
        HttpManager.QueuedRequest qr = (HttpManager.QueuedRequest) msg.obj;
        switch (qr.requestId) {
            case 218:// 查询用户剩余豆子
                BalanceResult nResult = ResponseParser.parseBalance((String) qr.result);
                // Only status 1 updates the text. The balance is multiplied by 10, rounded to two
                // places with a US locale so the decimal point is '.', and then parsed back to a
                // double. So 1.234 becomes "12.34" and shows as 12.34, while 1.5 becomes "15.00"
                // and shows as 15.0.
                if (nResult.status == 1) {
                    // 显示用户当前豆子
                    balanceView.setText("余额：" + Double.parseDouble(String.format(Locale.US, "%.2f", nResult.balance * 10.0)) + "豆");
                }
                break;
        }
    }

    /**
     * Called by the account page: it logs out through the SDK, shows a toast and closes the
     * activity.
     */
    @Override
    public void onAccountExit() {
        // 退出登录数据
        YYHSDKAPI.logout();
        GlobalUtils.showToast(getBaseContext(), "帐号退出");
        finish();
    }

    /**
     * Called by the account page after the account changes; it reloads the profile and requests
     * the balance again, as loadContent does.
     */
    @Override
    public void onAccountUpdate() {
        Account account = AccountManager.getCurrentUser();
        showAccount(account);
        // 获取用户剩余豆子
        mHttpService.requestBalance(mHttpHandler, account.userName, 218);
    }

    @Override
    public void onClick(View v) {
        // The ids are resolved by resource name on each click, the same way initViews bound the
        // buttons.
        if (v.getId() == ResourceHelper.getId(getBaseContext(), "yyh_btn_chongzhi")) {
            startPayYYHDou(this);
        } else if (v.getId() == ResourceHelper.getId(getBaseContext(), "iv_close")) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 判断登录状态，如果没有登录，关闭界面
        if (!readLoginState()) {
            // Finishing before initViews means no views are bound, and queue is still null when
            // onDestroy runs.
            finish();
            return;
        }

        initViews();
        loadContent();
    }

    @Override
    protected void onDestroy() {
        // The null check covers the logged-out path, where showAccount never created the queue.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    /**
     * 有消息被阅读，刷新未读标记并发送广播
     */
    @Override
    public void onUnReadCallback() {
        refreshUnreadBadge();
        Intent intent = new Intent("com.selrovan.usersdk.ACTION_READED");
        sendBroadcast(intent);
    }

    /**
     * 充值应用汇豆
     * 
     * @param activity 发起充值的Activity
     */
    public void startPayYYHDou(Activity activity) {
        // A call made while paying is true does nothing.
        if (!paying) {
            String userName = AccountManager.getCurrentUser().userName;
            // userId is turned into a string by concatenation before the emptiness check.
            String userId = AccountManager.getCurrentUser().userId + "";
            AccountBean account = new AccountBean();
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userId)) {
                account.setLoginName(userName);
                account.setUserID(userId);
                // Set before startRecharge and cleared in its callback whatever resultCode comes
                // back; if the callback never fires, later recharge taps stay ignored.
                paying = true;
                YYHPayUtils.startRecharge(activity, account, new IPayRechargeCallback() {
                    @Override
                    public void onRechargeResult(int resultCode, String transid,
                            String appUserid) {
                        paying = false;
                    }
                });
            } else {
                // paying stays false on this path, so the user can try again after logging in.
                GlobalUtils.showToast(activity, "请先登录");
            }
        }
    }
}
