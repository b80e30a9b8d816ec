/*
 * Resets a forgotten password: the user picks phone or email, enters that account, a captcha sent
 * to it and a new password, and one request changes the password. The radio group calls
 * switchInputMode, which sets the shared usePhone flag that submitRetrieve,
 * onGetInputAccountFromCaptcha and the visible fields all follow. submitRetrieve validates the
 * inputs in order and sends request 260, whose reply handleSuccessMessage turns into a success
 * callback or a toast. The host activity must implement RetrievePasswordCallback, enforced in
 * onCreate.
 */
package com.selrovan.usersdk;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import android.support.v4.app.FragmentActivity;

/**
 * 忘记密码界面
 */
public class YYHRetrievePasswordFragment extends YYHFragment implements View.OnClickListener, CaptchaEditText.Callback {

    /**
     * 手机号码输入框
     */
    private EditText phoneEditText;

    /**
     * 邮箱输入框
     */
    private EditText emailEditText;

    /**
     * 验证码输入框
     */
    private CaptchaEditText captchaEditText;

    /**
     * 密码输入框
     */
    private EditText passwordEditText;

    /**
     * 验证码通道，手机或邮箱
     */
    private boolean usePhone = true;

    /**
     * 语音验证码视图
     */
    private YYHVoiceCaptchaView voiceCaptchaView;

    /**
     * 切换手机号和邮箱输入
     */
    private void switchInputMode(boolean usePhone) {
        // Set before the views change so every later reader of usePhone sees the new mode.
        this.usePhone = usePhone;
        if (usePhone) {
            phoneEditText.setVisibility(View.VISIBLE);
            emailEditText.setVisibility(View.GONE);
            captchaEditText.setSendChannel(CaptchaEditText.SEND_CHANNEL_PHONE);
            voiceCaptchaView.setVisibility(View.VISIBLE);
            captchaEditText.setVisibility(View.GONE);
            captchaEditText.setVisibility(View.VISIBLE);
        } else {
            emailEditText.setVisibility(View.VISIBLE);
            phoneEditText.setVisibility(View.GONE);
            captchaEditText.setSendChannel(CaptchaEditText.SEND_CHANNEL_EMAIL);
            // INVISIBLE keeps the voice row's space so the form does not shift between modes.
            voiceCaptchaView.setVisibility(View.INVISIBLE);
            captchaEditText.setVisibility(View.GONE);
            captchaEditText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Run from onCreate so a host without RetrievePasswordCallback fails at once.
     */
    private void checkCallback() {
        if (getCallback() == null) {
            throw new RuntimeException("Activity must be implements RetrievePasswordCallback");
        }
    }

    /**
     * 检查输入格式，全部通过后提交修改密码请求
     */
    private void submitRetrieve() {
        // 检查账号
        String input = null;
        if (usePhone) {
            input = InputUtils.getPhone(phoneEditText);
        } else {
            input = InputUtils.getEmail(emailEditText);
        }
        // A null from the phone or email getter stops the submit; captcha and then password are
        // checked the same way, and nothing is sent or shown as loading until all three pass.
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

        showLoading("密码修改中...");
        // Account, encrypted password and captcha go out together as request 260; unlike
        // registration there is no separate captcha check beforehand.
        mHttpService.retrievePassword(mHttpHandler,
                260,
                input, PasswordEncryptor.encrypt(password), captcha);
    }

    /**
     * Returns the host cast to the callback, or null while detached or when the host does not
     * implement it, which is why callers still null-check.
     */
    private RetrievePasswordCallback getCallback() {
        FragmentActivity activity = getActivity();
        if (activity != null && (activity instanceof RetrievePasswordCallback)) {
            return (RetrievePasswordCallback)activity;
        } else {
            return null;
        }
    }

    public static YYHRetrievePasswordFragment newInstance(int orientation) {
        YYHRetrievePasswordFragment fragment = new YYHRetrievePasswordFragment();
        Bundle args = new Bundle();
        // The orientation is kept in the arguments under the key arg_param.
        args.putInt("arg_param", orientation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void handleErrorMessage(Message msg) {
        // Every failed request gets the same generic network error toast.
        GlobalUtils.showToast(mActivity, "网络错误");
    }

    @Override
    protected void handleSuccessMessage(Message msg) {
        HttpManager.QueuedRequest queuedRequest = (HttpManager.QueuedRequest) msg.obj;

        // Only id 260 is handled; other ids are ignored.
        switch (queuedRequest.requestId) {
            case 260:
                ApiResponse response = ResponseParser.parse((String)queuedRequest.result);
                // Success means a parsed response with code 0; anything else shows a toast and the
                // host is not notified.
                if (response != null && response.code == 0) {
                    LogUtils.e("YYHRetrieveFragment", "retrieve password success...");
                    // 验证成功
                    RetrievePasswordCallback callback = getCallback();
                    if (callback != null) {
                        callback.onRetrievePasswordSuccess();
                    }
                } else {
                    // A null parse shows a fixed failure text, otherwise the server's message.
                    GlobalUtils.showToast(mActivity, response == null ? "修改密码失败" : response.message);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The title acts as the cancel control and the confirm button submits; these are the only
        // two views given this listener.
        if (view.getId() == ResourceHelper.getId(getActivity(),"text_retrievePassword_title")) {
            RetrievePasswordCallback callback = getCallback();
            if (callback != null) {
                callback.onRetrievePasswordCancel();
            }
        } else if (view.getId() == ResourceHelper.getId(getActivity(),"button_retrievePassword_confirm")) {
            submitRetrieve();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkCallback();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceHelper.getLayout(getActivity(), "yyh_fragment_retrieve"), container, false);
    }

    @Override
    public String onGetInputAccountFromCaptcha() {
        // Supplies the address the captcha is sent to, from the field of the current mode; the
        // result may be null.
        return usePhone ? InputUtils.getPhone(phoneEditText) : InputUtils.getEmail(emailEditText);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        phoneEditText = (EditText)view.findViewById(ResourceHelper.getId(getActivity(), "edit_retrievePassword_phone"));
        emailEditText = (EditText)view.findViewById(ResourceHelper.getId(getActivity(), "edit_retrievePassword_email"));
        captchaEditText = (CaptchaEditText)view.findViewById(ResourceHelper.getId(getActivity(), "edit_retrievePassword_captcha"));
        passwordEditText = (EditText)view.findViewById(ResourceHelper.getId(getActivity(), "edit_retrievePassword_password"));
        voiceCaptchaView = (YYHVoiceCaptchaView) view.findViewById(ResourceHelper.getId(getActivity(), "yyh_edit_retrievePassword_voiceCaptcha"));
        RadioGroup wayGroup = (RadioGroup)view.findViewById(ResourceHelper.getId(getActivity(), "radioGroup_retrievePassword_way"));

        // 注册点击事件
        view.findViewById(ResourceHelper.getId(getActivity(), "text_retrievePassword_title")).setOnClickListener(this);
        view.findViewById(ResourceHelper.getId(getActivity(), "button_retrievePassword_confirm")).setOnClickListener(this);

        // 初始化验证码输入框
        captchaEditText.setCallback(this);
        // Usage is USAGE_FIND_PASSWORD for both channels; the voice view is passed to
        // captchaEditText, which receives it for its own use.
        captchaEditText.setUsage(CaptchaEditText.USAGE_FIND_PASSWORD);
        captchaEditText.setVoiceCaptchaView(voiceCaptchaView);

        wayGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup wayGroup, int checkedId) {
                // Radio ids are resolved by name through ResourceHelper for each comparison.
                if (checkedId == ResourceHelper.getId(getActivity(), "radio_retrievePassword_phone")) {
                    switchInputMode(true);
                } else if (checkedId == ResourceHelper.getId(getActivity(),"radio_retrievePassword_mail")) {
                    switchInputMode(false);
                }
            }
        });

        // Applies the current usePhone, true at first, so visibility and send channel are set
        // before any radio change.
        switchInputMode(usePhone);
    }

    /**
     * Implemented by the host activity: success follows a code-0 reply, cancel follows a click on
     * the title.
     */
    interface RetrievePasswordCallback {
        void onRetrievePasswordSuccess();
        void onRetrievePasswordCancel();
    }
}
