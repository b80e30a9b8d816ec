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
 * 帐号密码登录，登录页的第一页
 */
public class YYHNormalLoginFragment extends YYHFragment implements View.OnClickListener {

    private EditText accountInput;
    private EditText passwordInput;

    public static YYHNormalLoginFragment newInstance(int orientation) {
        YYHNormalLoginFragment fragment = new YYHNormalLoginFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("arg_orientation", orientation);
        fragment.setArguments(arguments);
        return fragment;
    }

    private NormalLoginListener getListener() {
        FragmentActivity activity = getActivity();
        return activity instanceof NormalLoginListener ? (NormalLoginListener) activity : null;
    }

    private void login() {
        String account = accountInput.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            GlobalUtils.showToast(mActivity, "请输入帐号");
            return;
        }
        String password = InputUtils.getPassword(passwordInput);
        if (password == null) {
            return;
        }

        showTopLoading("登录中...");
        mHttpService.login(account, PasswordEncryptor.encrypt(password), mHttpHandler, 257);

        // 记录登录
        LoginRecord record = new LoginRecord();
        record.account = account;
        record.password = password;
        record.time = System.currentTimeMillis();
        LoginRecord.save(mActivity, record);
    }

    @Override
    protected void handleErrorMessage(Message msg) {
        GlobalUtils.showToast(mActivity, "网络错误");
    }

    @Override
    protected void handleSuccessMessage(Message msg) {
        HttpManager.QueuedRequest request = (HttpManager.QueuedRequest) msg.obj;
        if (request.requestId != 257) {
            return;
        }
        ApiResponse response = ResponseParser.parse((String) request.result);
        if (response != null && response.code == 0 && response.account != null) {
            Account account = response.account;
            account.loginWay = "way_normal";
            NormalLoginListener listener = getListener();
            if (listener != null) {
                listener.onNormalLoginSuccess(account);
            }
        } else {
            GlobalUtils.showToast(mActivity, response == null ? "登录失败" : response.message);
        }
    }

    @Override
    public void onClick(View v) {
        NormalLoginListener listener = getListener();
        if (listener == null) {
            return;
        }
        if (v.getId() == ResourceHelper.getId(mActivity, "login")) {
            login();
        } else if (v.getId() == ResourceHelper.getId(mActivity, "tv_header_back")) {
            listener.onNormalLoginCancel();
        } else if (v.getId() == ResourceHelper.getId(mActivity, "switchFastLogin")) {
            listener.switchFastLogin();
        } else if (v.getId() == ResourceHelper.getId(mActivity, "regist")) {
            listener.switchRegister();
        } else if (v.getId() == ResourceHelper.getId(mActivity, "retrieve_password")) {
            listener.switchRetrievePassword();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceHelper.getLayoutId(getActivity(), "yyh_fragment_login"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        accountInput = (EditText) view.findViewById(ResourceHelper.getId(getActivity(), "username"));
        passwordInput = (EditText) view.findViewById(ResourceHelper.getId(getActivity(), "password"));
        for (String id : new String[]{"login", "tv_header_back", "switchFastLogin", "regist", "retrieve_password"}) {
            view.findViewById(ResourceHelper.getId(getActivity(), id)).setOnClickListener(this);
        }
    }

    interface NormalLoginListener {
        void onNormalLoginSuccess(Account account);

        void onNormalLoginCancel();

        void switchFastLogin();

        void switchRegister();

        void switchRetrievePassword();
    }
}
