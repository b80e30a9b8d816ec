/*
 * Lets a signed-in user attach a phone number or an email to the current account by entering it
 * with a captcha. A radio group drives switchInputMode, which sets the shared usePhone flag, the
 * visible input field and the captcha send channel. bindAccount reads that flag to pick the field
 * and the bind request, and handleSuccessMessage reads it again for its log and failure text.
 * Replies come back through the base class's handler as request 260. Success or cancel is reported
 * to the host activity, which onCreate requires to implement PerfectGsouAccountCallback.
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
 * G搜用户完善帐号界面
 */
public class YYHPerfectGsouAccountFragment extends YYHFragment implements View.OnClickListener, CaptchaEditText.Callback {

    /**
     * 输入框
     */
    private EditText phoneEditText;
    private EditText emailEditText;
    private CaptchaEditText captchaEditText;
    /**
     * Voice captcha row, shown in phone mode only, and handed to captchaEditText in onViewCreated.
     */
    private YYHVoiceCaptchaView voiceCaptchaView;

    /**
     * 验证码通道，手机或邮箱
     */
    private boolean usePhone = true;

    /**
     * 切换手机号和邮箱输入
     */
    private void switchInputMode(boolean usePhone) {
        // Stored first so that bindAccount, onGetInputAccountFromCaptcha and the reply handler all
        // follow the newly chosen mode.
        this.usePhone = usePhone;
        if (usePhone) {
            phoneEditText.setVisibility(View.VISIBLE);
            emailEditText.setVisibility(View.GONE);
            captchaEditText.setSendChannel(CaptchaEditText.SEND_CHANNEL_PHONE);
            voiceCaptchaView.setVisibility(View.VISIBLE);
        } else {
            emailEditText.setVisibility(View.VISIBLE);
            phoneEditText.setVisibility(View.GONE);
            captchaEditText.setSendChannel(CaptchaEditText.SEND_CHANNEL_EMAIL);
            // INVISIBLE rather than GONE keeps the voice row's space, so the layout below it does
            // not shift when switching to email.
            voiceCaptchaView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Run from onCreate, so a host activity lacking PerfectGsouAccountCallback fails at once
     * instead of silently dropping success and cancel events.
     */
    private void checkCallback() {
        if (getCallback() == null) {
            throw new RuntimeException("Activity must be implements PerfectGsouAccountCallback");
        }
    }

    /**
     * 绑定帐号
     */
    private void bindAccount() {
        String account = null;
        if (usePhone) {
            account = InputUtils.getPhone(phoneEditText);
        } else {
            account = InputUtils.getEmail(emailEditText);
        }
        // A null from the InputUtils getter ends the bind with no request sent and no loading
        // shown; the captcha check below stops the same way.
        if (account == null) {
            return;
        }

        String captcha = InputUtils.getCaptcha(captchaEditText);
        if (captcha == null) {
            return;
        }

        // Loading appears only after both inputs pass; the current user's ticket goes with the
        // bind, and both branches use request id 260 so one case in handleSuccessMessage covers
        // either mode.
        showLoading("绑定中...");
        String ticket = AccountManager.getCurrentUser().ticket;
        if (usePhone) {
            mHttpService.bindPhone(mHttpHandler, 260, ticket, account, captcha);
        } else {
            mHttpService.bindEmail(mHttpHandler, 260, ticket, account, captcha);
        }
    }

    /**
     * Returns the host activity cast to the callback, or null while detached or when the host does
     * not implement it; callers still null-check after checkCallback because the fragment may be
     * detached by the time a reply arrives.
     */
    private PerfectGsouAccountCallback getCallback() {
        FragmentActivity activity = getActivity();
        if (activity != null && (activity instanceof PerfectGsouAccountCallback)) {
            return (PerfectGsouAccountCallback)activity;
        } else {
            return null;
        }
    }

    public static YYHPerfectGsouAccountFragment newInstance(int orientation) {
        YYHPerfectGsouAccountFragment fragment = new YYHPerfectGsouAccountFragment();
        Bundle args = new Bundle();
        // The orientation is kept in the fragment arguments under the key arg_param, so it is
        // restored if the framework recreates the fragment.
        args.putInt("arg_param", orientation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void handleErrorMessage(Message msg) {
        // Every failed request, whatever its id, ends in the same generic network error toast.
        GlobalUtils.showToast(mActivity, "网络错误");
    }

    @Override
    protected void handleSuccessMessage(Message msg) {
        HttpManager.QueuedRequest queuedRequest = (HttpManager.QueuedRequest) msg.obj;
        // Only id 260 is handled; replies carrying any other id are ignored.
        switch (queuedRequest.requestId) {
            case 260:
                ApiResponse response = ResponseParser.parse((String)queuedRequest.result);
                // Success means a parsed response with code 0; a null parse shows a failure text
                // chosen by mode, otherwise the server's message is shown.
                if (response != null && response.code == 0) {
                    LogUtils.e("YYHRetrieveFragment", "bind " + (usePhone ? "phone" : "email") + " success...");

                    // 刷新帐号信息
                    Account currentAccount = AccountManager.getCurrentUser();
                    // The account is refreshed before the host is told of success; the refresh is
                    // skipped when no user is current.
                    if (currentAccount != null) {
                        currentAccount.refreshAccount();
                    }

                    // 成功
                    PerfectGsouAccountCallback callback = getCallback();
                    if (callback != null) {
                        callback.onPerfectGsouAccountSuccess();
                    }
                } else {
                    GlobalUtils.showToast(mActivity, response == null ? (usePhone ? "绑定手机号失败" : "绑定邮箱失败") : response.message);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Title and skip both end as a cancel, leaving the account unchanged; only the confirm
        // button runs bindAccount.
        if (view.getId() == ResourceHelper.getId(getActivity(), "text_perfectGsouAccount_title")) {
            PerfectGsouAccountCallback callback = getCallback();
            if (callback != null) {
                callback.onPerfectGsouAccountCancel();
            }
        } else if (view.getId() == ResourceHelper.getId(getActivity(), "button_perfectGsouAccount_confirm")) {
            bindAccount();
        } else if (view.getId() == ResourceHelper.getId(getActivity(), "text_perfectGsouAccount_skip")) {
            PerfectGsouAccountCallback callback = getCallback();
            if (callback != null) {
                callback.onPerfectGsouAccountCancel();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkCallback();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceHelper.getLayout(getActivity(), "yyh_fragment_perfect_gsou_account"), container, false);
    }

    @Override
    public String onGetInputAccountFromCaptcha() {
        // Supplies the address the captcha is sent to, read from whichever field the current mode
        // shows; the result may be null.
        return usePhone ? InputUtils.getPhone(phoneEditText) : InputUtils.getEmail(emailEditText);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        phoneEditText = (EditText)view.findViewById(ResourceHelper.getId(getActivity(),"edit_perfectGsouAccount_phone"));
        emailEditText = (EditText)view.findViewById(ResourceHelper.getId(getActivity(),"edit_perfectGsouAccount_email"));
        captchaEditText = (CaptchaEditText)view.findViewById(ResourceHelper.getId(getActivity(),"edit_perfectGsouAccount_captcha"));
        voiceCaptchaView = (YYHVoiceCaptchaView)view.findViewById(ResourceHelper.getId(getActivity(),"yyh_edit_perfectGsouAccount_voiceCaptcha"));
        RadioGroup wayGroup = (RadioGroup)view.findViewById(ResourceHelper.getId(getActivity(),"radioGroup_perfectGsouAccount_way"));

        // 注册点击事件
        view.findViewById(ResourceHelper.getId(getActivity(),"text_perfectGsouAccount_title")).setOnClickListener(this);
        view.findViewById(ResourceHelper.getId(getActivity(),"button_perfectGsouAccount_confirm")).setOnClickListener(this);
        view.findViewById(ResourceHelper.getId(getActivity(),"text_perfectGsouAccount_skip")).setOnClickListener(this);

        // 初始化验证码输入框
        captchaEditText.setCallback(this);
        // The usage stays USAGE_BIND_PHONE in both modes; switchInputMode changes only the send
        // channel.
        captchaEditText.setUsage(CaptchaEditText.USAGE_BIND_PHONE);
        captchaEditText.setVoiceCaptchaView(voiceCaptchaView);

        wayGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup wayGroup, int checkedId) {
                // Radio ids are resolved by name at runtime through ResourceHelper, so each branch
                // looks up the id it compares against.
                if (checkedId == ResourceHelper.getId(getActivity(),"radio_perfectGsouAccount_phone")) {
                    switchInputMode(true);
                } else if (checkedId == ResourceHelper.getId(getActivity(),"radio_perfectGsouAccount_mail")) {
                    switchInputMode(false);
                }
            }
        });

        // Applies the current usePhone, true on first creation, so field visibility and captcha
        // channel are set before the user touches the radio group.
        switchInputMode(usePhone);
    }

    /**
     * Implemented by the host activity: success follows a code-0 bind reply, cancel follows a
     * click on the title or skip text.
     */
    interface PerfectGsouAccountCallback {
        void onPerfectGsouAccountSuccess();
        void onPerfectGsouAccountCancel();
    }

}
