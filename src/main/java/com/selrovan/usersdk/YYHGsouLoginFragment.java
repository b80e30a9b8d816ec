/*
 * Quick-login screen that obtains a generated account, lets the user set its password and logs in,
 * reporting to the hosting activity through GsouLoginCallback. When the view is created it reads
 * the stored quick-login username. With none stored it asks the server to create one (258); with
 * the password-reset flag set it logs in automatically (257); otherwise it waits for the user.
 * Tapping login either resets the generated account's password and logs in (259) or performs a
 * normal login (257). The stored username, the last entered password and the per-account reset
 * flag decide which path the next visit takes.
 */
package com.selrovan.usersdk;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import android.support.v4.app.FragmentActivity;

/**
 * 极速登录
 */
public class YYHGsouLoginFragment extends YYHFragment implements View.OnClickListener {

    private EditText accountInput;
    private EditText passwordInput;

    /**
     * 0 selects the landscape layout; 1 or any other value selects the portrait one.
     */
    private int orientation = 1;

    /**
     * True when the next tap on login for the stored username should go through the password-reset
     * request instead of a normal login.
     */
    private boolean quickLoginReady;

    /**
     * 登录记录
     */
    private void recordLogin(String account, String password) {
        // Saves the plain password and the current time in milliseconds, and is called right after
        // the request is sent, before the server answers.
        LoginRecord record = new LoginRecord();
        record.account = account;
        record.password = password;
        record.time = System.currentTimeMillis();
        LoginRecord.save(getActivity(), record);
    }

    private void init() {
        // The host activity must implement GsouLoginCallback; this is checked in onCreate rather
        // than when the first reply arrives.
        if (getCallback() == null) {
            throw new RuntimeException("Activity must be implements GsouLoginCallback");
        }

        Bundle arguments = getArguments();
        if (arguments != null) {
            orientation = arguments.getInt("arg_orientation", 1);
        }
    }

    // 重置极速登录帐号的密码并登录
    private void quickLogin() {
        String account = accountInput.getText().toString();
        String pwd = passwordInput.getText().toString();
        showTopLoading("极速登录中...");
        // Request 259 sends the encrypted account and password plus the plain account; its success
        // reply sets the reset flag and completes the login.
        mHttpService.resetGsouPassword(mHttpHandler, 259,
                PasswordEncryptor.encrypt(account),
                PasswordEncryptor.encrypt(pwd),
                account);

        // 记录登录
        recordLogin(account, pwd);
    }

    private void loadQuickLoginAccount() {
        // 从SharedPreference中读取已有的帐号和密码
        String accountForQuickLogin = PreferenceHelper.getString(getActivity(), "yyh_quick_login_username", null);

        // 不存在帐号，请求服务器创建帐号
        if (TextUtils.isEmpty(accountForQuickLogin)) {
            LogUtils.e("YYHGsouLoginFragment", "gsou account is empty...");
            super.showLoading("帐号创建中...");
            mHttpService.createGsouAccount(mHttpHandler, 258);
            quickLoginReady = true;
            return;
        }

        String password = PreferenceHelper.getString(getActivity(), "yyh_quick_login_password", null);
        // The flag key is the username followed by a fixed suffix, so each generated account has
        // its own flag.
        boolean isPwdReset = PreferenceHelper.getBoolean(getActivity(), accountForQuickLogin + "yyh_is_quick_login_password_reset", false);
        // 密码重置过，则直接登录
        if (isPwdReset) {
            // Cleared so that a later manual tap on login uses the normal login request.
            quickLoginReady = false;

            accountInput.setText(accountForQuickLogin);
            passwordInput.setText(password);

            showTopLoading("极速登录中...");
            mHttpService.login(accountForQuickLogin, PasswordEncryptor.encrypt(password),
                    mHttpHandler,
                    257);

            // 记录登录
            recordLogin(accountForQuickLogin, password);
            return;
        }

        // 密码未重置过
        accountInput.setText(accountForQuickLogin);
        // The account is known but its password was never set, so the user types one and the login
        // tap resets it.
        quickLoginReady = true;
    }

    /**
     * The orientation travels in the arguments so it survives re-creation of the fragment; init
     * reads it back with 1 as the default.
     */
    public static YYHGsouLoginFragment newInstance(int orientation) {
        YYHGsouLoginFragment fragment = new YYHGsouLoginFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("arg_orientation", orientation);
        fragment.setArguments(arguments);
        return fragment;
    }

    private GsouLoginCallback getCallback() {
        FragmentActivity activity = getActivity();
        // Null when the fragment is detached or when the host does not implement the interface, so
        // every caller checks before use.
        return activity != null && activity instanceof GsouLoginCallback ?
                (GsouLoginCallback) activity : null;
    }

    @Override
    protected void handleErrorMessage(Message msg) {
        GlobalUtils.showToast(mActivity, "网络错误");
    }

    @Override
    protected void handleSuccessMessage(Message msg) {
        HttpManager.QueuedRequest request = (HttpManager.QueuedRequest) msg.obj;

        switch (request.requestId) {
            case 257:
                ApiResponse response = ResponseParser.parse((String) request.result);
                if (response != null && response.code == 0) {
                    LogUtils.e("YYHGsouLoginFragment", "login success..");
                    // The server's account is tagged with the quick-login way before it is handed
                    // to the host.
                    Account account = response.account;
                    account.loginWay = "way_quicklogin";
                    GsouLoginCallback callback = getCallback();
                    if (callback != null) {
                        callback.onGsouLoginSuccess(account);
                    }
                } else {
                    LogUtils.e("YYHGsouLoginFragment", "login error..");
                    GlobalUtils.showToast(mActivity, response == null ? "登录失败" : response.message);
                }
                break;

            case 258:
                response = ResponseParser.parse((String) request.result);
                if (response != null && response.code == 0) {
                    Account account = response.account;
                    accountInput.setText(account.userName);
                    // The new username replaces the stored one, and the password stays unset until
                    // the user enters one and taps login.
                    PreferenceHelper.putString(getActivity(), "yyh_quick_login_username", account.userName);
                    PreferenceHelper.putString(getActivity(), "yyh_quick_login_password", null);
                } else {
                    LogUtils.e("YYHGsouLoginFragment", "create gsou login account failed..");
                    GlobalUtils.showToast(mActivity, "创建极速登录帐号失败，请重试");
                }
                break;

            case 259:
                response = ResponseParser.parse((String) request.result);
                if (response != null && response.code == 0) {
                    Account account = response.account;
                    // Setting the reset flag for this username makes the next visit log in
                    // directly with the stored password instead of asking for one.
                    PreferenceHelper.putBoolean(getActivity(), account.userName
                            + "yyh_is_quick_login_password_reset", true);
                    account.loginWay = "way_quicklogin";
                    GsouLoginCallback callback = getCallback();
                    if (callback != null) {
                        callback.onGsouLoginSuccess(account);
                    }
                } else {
                    LogUtils.e("YYHGsouLoginFragment", "reset gsou login password failed..");
                    GlobalUtils.showToast(mActivity, "极速登录失败");
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == ResourceHelper.getId(getActivity(), "tv_header_back")) {
            GsouLoginCallback callback = getCallback();
            if (callback != null) {
                callback.onGsouLoginCancel();
            }

        } else if (v.getId() == ResourceHelper.getId(getActivity(), "btn_login")) {

            // 获取极速登录帐号
            final String account = accountInput.getText().toString();
            // The field stays empty until reply 258 fills it, so taps before the account exists do
            // nothing.
            if (TextUtils.isEmpty(account)) {
                return;
            }

            final String password = InputUtils.getPassword(passwordInput);
            if (password == null) {
                GlobalUtils.showToast(getActivity(), "请填写6~18位密码");
                return;
            }

            // 保存输入的密码
            PreferenceHelper.putString(getActivity(), "yyh_quick_login_password", password);
            // The reset path runs only when a reset is pending and the field still matches the
            // stored username; the empty default keeps equals from being called on null when
            // nothing is stored.
            if (quickLoginReady && PreferenceHelper.getString(getActivity(),
                    "yyh_quick_login_username", "").equals(account)) {
                // 修改密码后登录
                quickLogin();
            } else {
                // 普通登录
                showTopLoading("登录中...");
                mHttpService.login(account,
                        PasswordEncryptor.encrypt(password),
                        mHttpHandler, 257);

                // 记录登录
                recordLogin(account, password);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        int layoutId;
        if (orientation == 0)
            layoutId = ResourceHelper.getLayoutId(getActivity(), "yyh_fragment_gsou_login_l");
        else
            layoutId = ResourceHelper.getLayoutId(getActivity(), "yyh_fragment_gsou_login");

        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        accountInput = view.findViewById(ResourceHelper.getId(getActivity(), "edit_gsou_account"));
        passwordInput = view.findViewById(ResourceHelper.getId(getActivity(), "edit_gsou_password"));

        view.findViewById(ResourceHelper.getId(getActivity(), "tv_header_back")).setOnClickListener(this);
        view.findViewById(ResourceHelper.getId(getActivity(), "btn_login")).setOnClickListener(this);

        // The account field is filled only by code and cannot be typed into.
        accountInput.setClickable(false);
        accountInput.setFocusable(false);

        loadQuickLoginAccount();
    }

    interface GsouLoginCallback {
        void onGsouLoginSuccess(Account account);

        void onGsouLoginCancel();
    }
}
