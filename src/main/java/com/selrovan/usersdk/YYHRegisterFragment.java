/*
 * Registers a new account by email: the user enters an email, a captcha sent to that email and a
 * password. Confirm validates all three, then runs two requests in sequence, a captcha check as
 * request 259 and, only when that returns code 0, the registration itself as request 260; both
 * replies arrive in handleSuccessMessage. The host activity must implement RegisterCallback,
 * enforced in onCreate, and is told on success or when the back header is clicked. A text link
 * opens the registration agreement in YYHWebActivity.
 */
package com.selrovan.usersdk;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import android.support.v4.app.FragmentActivity;

/**
 * 注册界面
 */
public class YYHRegisterFragment extends YYHFragment implements View.OnClickListener, CaptchaEditText.Callback {

    /**
     * 验证码输入框
     */
    private CaptchaEditText captchaEditText;

    /**
     * 邮箱输入框
     */
    private EditText emailEditText;

    /**
     * 密码输入框
     */
    private EditText passwordEditText;

    /**
     * 校验验证码
     * @param input 输入的邮箱
     * @param captcha 输入的验证码
     */
    private void verifyCaptcha(String input, String captcha) {
        showLoading("校验验证码...");
        // The 0 argument is passed through as is; the reply arrives as request 259 and, when
        // accepted, triggers doRegister.
        mHttpService.verifyCaptcha(mHttpHandler, 259, input, 0, captcha);
    }

    /**
     * Run from onCreate so a host without RegisterCallback fails immediately rather than missing
     * success and cancel events.
     */
    private void checkCallback() {
        if (getCallback() == null) {
            throw new RuntimeException("Activity must be implements RegisterCallback");
        }
    }

    private RegisterCallback getCallback() {
        FragmentActivity activity = getActivity();
        if (activity != null && (activity instanceof RegisterCallback)) {
            return (RegisterCallback)activity;
        } else {
            return null;
        }
    }

    /**
     * 检查输入格式，全部通过后校验验证码
     */
    private void checkInputAndVerify() {
        // 检查账号
        String input = InputUtils.getEmail(emailEditText);
        // Checks run in the order email, captcha, password; the first null from InputUtils stops
        // the flow with no request and no loading dialog.
        if (input == null) {
            return;
        }

        // 检查验证码
        String captcha = InputUtils.getCaptcha(captchaEditText);
        if (captcha == null) {
            return;
        }

        // 检查密码
        String password = InputUtils.getPassword(passwordEditText);
        if (password == null) {
            return;
        }

        // The password is only validated here, not sent; doRegister reads it again from its field
        // once the captcha is accepted.
        verifyCaptcha(input, captcha);
    }

    public static YYHRegisterFragment newInstance(int orientation) {
        YYHRegisterFragment fragment = new YYHRegisterFragment();
        Bundle args = new Bundle();
        // The orientation is kept in the arguments under the key arg_orientation.
        args.putInt("arg_orientation", orientation);
        fragment.setArguments(args);
        return fragment;
    }

    private void doRegister() {
        // Both values are re-read from their fields and trimmed at this point, so they reflect
        // what the fields hold when the captcha reply arrives.
        String username = emailEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();

        showLoading("注册中...");
        // The password is sent only in the form PasswordEncryptor.encrypt returns; the reply comes
        // back as request 260.
        mHttpService.registerAccount(username,
                PasswordEncryptor.encrypt(password), mHttpHandler, 260);
    }

    @Override
    protected void handleErrorMessage(Message msg) {
        GlobalUtils.showToast(mActivity, "网络错误");
    }

    @Override
    protected void handleSuccessMessage(Message msg) {
        HttpManager.QueuedRequest queuedRequest = (HttpManager.QueuedRequest) msg.obj;

        // 259 is the captcha check and 260 the registration; a 260 reply can only follow a
        // successful 259, since doRegister is called from nowhere else.
        switch (queuedRequest.requestId) {
            case 259:
                ApiResponse response = ResponseParser.parse((String)queuedRequest.result);
                if (response != null && response.code == 0) {
                    LogUtils.e("YYHRegisterFragment", "verify captcha success...");
                    doRegister();
                } else {
                    // A null parse shows a fixed wrong-captcha text, otherwise the server's
                    // message; in both cases no registration is attempted.
                    GlobalUtils.showToast(mActivity, response == null ? "验证码不正确" : response.message);
                }
                break;
            case 260:
                response = ResponseParser.parse((String)queuedRequest.result);
                if (response != null && response.code == 0) {
                    LogUtils.e("YYHRegisterFragment", "regist success...");
                    // 注册成功
                    RegisterCallback callback = getCallback();
                    if (callback != null) {
                        callback.onRegisterSuccess();
                    }
                } else {
                    // A null parse shows a fixed failure text, otherwise the server's message, and
                    // the host is not notified.
                    GlobalUtils.showToast(mActivity, response == null ? "注册失败" : response.message);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Back header cancels, the register button starts validation, and the agreement text opens
        // the agreement page in YYHWebActivity.
        if (view.getId() == ResourceHelper.getId(getActivity(),"tv_header_back")) {
            RegisterCallback callback = getCallback();
            if (callback != null) {
                callback.onRegisterCancel();
            }
        } else if (view.getId() == ResourceHelper.getId(getActivity(),"btn_regist")) {
            checkInputAndVerify();
        } else if (view.getId() == ResourceHelper.getId(getActivity(),"tv_registration_agreement")) {
            YYHWebActivity.launch(mActivity,
                    "http://www.appstore.example/static/protocol-cli.html", "用户协议");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkCallback();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(ResourceHelper.getLayout(getActivity(), "yyh_fragment_regist"), container, false);
    }

    @Override
    public String onGetInputAccountFromCaptcha() {
        // The captcha always goes to the email field's value, as this screen has no phone mode;
        // the result may be null.
        return InputUtils.getEmail(emailEditText);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 初始化注册UI
        emailEditText = (EditText)view.findViewById(ResourceHelper.getId(getActivity(), "edit_register_email"));
        captchaEditText = (CaptchaEditText)view.findViewById(ResourceHelper.getId(getActivity(), "edit_register_captcha"));
        passwordEditText = (EditText)view.findViewById(ResourceHelper.getId(getActivity(), "edit_register_password"));
        TextView registrationAgreementTextView = (TextView)view.findViewById(ResourceHelper.getId(getActivity(), "tv_registration_agreement"));

        // 注册点击事件
        view.findViewById(ResourceHelper.getId(getActivity(),"tv_header_back")).setOnClickListener(this);
        view.findViewById(ResourceHelper.getId(getActivity(),"btn_regist")).setOnClickListener(this);
        registrationAgreementTextView.setOnClickListener(this);

        // 初始化验证码输入框
        captchaEditText.setSendChannel(CaptchaEditText.SEND_CHANNEL_EMAIL);
        captchaEditText.setUsage(CaptchaEditText.USAGE_REGISTER);
        captchaEditText.setCallback(this);

        // 处理注册协议
        String agreement = getResources().getString(ResourceHelper.getStringId(getActivity(), "yyh_registration_agreement"), "《示例应用用户注册协议》");
        registrationAgreementTextView.setText(Html.fromHtml(agreement));
    }

    interface RegisterCallback {
        /**
         * 注册取消
         */
        void onRegisterCancel();
        /**
         * 注册成功
         */
        void onRegisterSuccess();
    }

}
