/*
 * Wraps a captcha input box and a get-code button, and drives the request flow for text or voice
 * codes. A click on the button, or on the optional voice view's send control, calls
 * requestCaptcha. requestCaptcha reads the account from the Callback, maps the usage to a server
 * type, disables both send controls and sends the request through HttpService with a
 * CaptchaHandler. The reply comes back as message 0 for an error or 1 for success. A success with
 * status 0 starts a 60-second CaptchaCountdownTimer on the button, whose listener callbacks keep
 * the voice view's send, calling and visibility state in step. The requesting flag blocks
 * overlapping requests until a reply arrives.
 */
package com.selrovan.usersdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class CaptchaEditText extends FrameLayout implements CaptchaCountdownTimer.StateListener {
    private static class CaptchaHandler extends Handler {

        /**
         * Weak so a late network reply does not hold the view; if the view has been collected, the
         * reply is dropped.
         */
        WeakReference<CaptchaEditText> textRef;

        /**
         * The no-argument Handler constructor binds to the calling thread's looper; requestCaptcha
         * runs from click handlers, so replies arrive on the main thread.
         */
        CaptchaHandler(CaptchaEditText edittext) {
            this.textRef = new WeakReference<CaptchaEditText>(edittext);
        }

        @Override
        public void handleMessage(Message msg) {
            CaptchaEditText edittext = this.textRef.get();
            if (edittext == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    edittext.handleErrorMessage(msg);
                    break;
                case 1:
                    edittext.handleSuccessMessage(msg);
                    break;
                // Message types other than 0 and 1 only show the network-error toast and do not
                // touch the view state.
                default:
                    GlobalUtils.showToast(edittext.getContext(), "网络错误");
            }
        }
    }

    /**
     * Must be set before a send control is clicked, because requestCaptcha calls it without a null
     * check.
     */
    public static interface Callback {

        /**
         * 获取手机号或者邮箱
         */
        String onGetInputAccountFromCaptcha();
    }

    /**
     * The channel only picks the wording of the success toast, while the usage picks the server
     * captcha type in requestCaptcha.
     */
    public static final int SEND_CHANNEL_EMAIL = 2;
    public static final int SEND_CHANNEL_PHONE = 1;
    public static final int USAGE_BIND_PHONE = 4;
    public static final int USAGE_FAST_LOGIN = 1;
    public static final int USAGE_FIND_PASSWORD = 3;
    public static final int USAGE_REGISTER = 2;
    public static final int USAGE_UNBIND_PHONE = 5;

    private Callback callback;
    private TextView getCaptchaButton;
    private EditText input;
    /**
     * True from the moment a request is sent until handleErrorMessage or handleSuccessMessage sees
     * its reply.
     */
    private boolean requesting;
    private int sendChannel = SEND_CHANNEL_PHONE; // send验证码渠道
    private int usage = USAGE_REGISTER; // 验证码的用途
    /**
     * Whether the last successful send was a voice code; the countdown callbacks use it to toggle
     * the voice view's calling state.
     */
    private boolean voiceMode;
    private CaptchaCountdownTimer countdownTimer;
    private YYHVoiceCaptchaView voiceCaptchaView;
    private boolean hideVoiceView; // 是否先隐藏voice view，倒计时结束后再显示

    public CaptchaEditText(Context context) {
        super(context);
        init(context, null);
    }

    public CaptchaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void afterInflate() {

    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "yyh_widget_captcha_edit"),
                this, true);
        input = (EditText) findViewById(ResourceHelper.getId(context, "captcha"));
        getCaptchaButton = (TextView) findViewById(ResourceHelper.getId(context, "get_captcha"));
        getCaptchaButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestCaptcha(true);
            }
        });
        afterInflate();
    }

    private void init(Context context, AttributeSet attrs) {
        initViews(context);
        // While it runs, the button shows the format with the remaining seconds and stays
        // disabled.
        countdownTimer = new CaptchaCountdownTimer(60, getCaptchaButton, "获取验证码", "再次发送%1$ds");
        countdownTimer.setStateListener(this);
    }

    /**
     * sms is true for the button (text code, request id 265) and false for the voice view (voice
     * code, request id 264); the last sendCaptcha argument is the voice flag.
     */
    private void requestCaptcha(boolean sms) {
        if (requesting) {
            return;
        }
        String account = callback.onGetInputAccountFromCaptcha();
        // An empty account returns quietly with no toast and leaves both send controls enabled.
        if (TextUtils.isEmpty(account)) {
            return;
        }
        // 验证码用途对应的服务端类型
        final int captchaType;
        // For example, USAGE_FIND_PASSWORD (3) sends server type 1. Any usage outside the five
        // constants returns before any state changes.
        if (usage == USAGE_REGISTER) {
            captchaType = 0;
        } else if (usage == USAGE_FAST_LOGIN) {
            captchaType = 9;
        } else if (usage == USAGE_FIND_PASSWORD) {
            captchaType = 1;
        } else if (usage == USAGE_BIND_PHONE) {
            captchaType = 2;
        } else if (usage == USAGE_UNBIND_PHONE) {
            captchaType = 5;
        } else {
            return;
        }
        // Both send controls stay disabled until one of the reply handlers re-enables them.
        getCaptchaButton.setEnabled(false);
        if (voiceCaptchaView != null) {
            voiceCaptchaView.setAllowSend(false);
        }
        final int requestId = !sms ? 264 : 265;
        requesting = true;
        HttpService.getInstance(getContext()).sendCaptcha(new CaptchaHandler(this), requestId, captchaType, account, !sms);
    }

    /**
     * 让输入框获取焦点
     */
    public void editRequestFocus() {
        input.requestFocus();
    }

    public Editable getText() {
        return input == null ? null : input.getText();
    }

    protected void handleErrorMessage(Message msg) {
        HttpManager.QueuedRequest request = (HttpManager.QueuedRequest) msg.obj;
        // Only the two captcha request ids are handled; other ids leave the state unchanged.
        switch (request.requestId) {
            case 264:
            case 265:
                requesting = false;
                LogUtils.e("CaptchaEditText", "handleErrorMessage...");
                GlobalUtils.showToast(getContext(), "网络错误");
                getCaptchaButton.setEnabled(true);
                if (voiceCaptchaView != null) {
                    voiceCaptchaView.setAllowSend(true);
                }
                break;
        }
    }

    protected void handleSuccessMessage(Message msg) {
        HttpManager.QueuedRequest request = (HttpManager.QueuedRequest) msg.obj;
        switch (request.requestId) {
            case 264:
            case 265:
                requesting = false;
                // Re-enabled here for the failure path; on success, countdownTimer.start()
                // disables the button again in its first tick.
                getCaptchaButton.setEnabled(true);
                if (voiceCaptchaView != null) {
                    voiceCaptchaView.setAllowSend(true);
                }
                boolean sentVoice = request.requestId == 264;
                ApiResponse result = ResponseParser.parse((String) request.result);
                // Status 0 means the code was sent. Otherwise the server's message is shown, or a
                // generic text if the body did not parse.
                if (result != null && result.status == 0) {
                    LogUtils.e("CaptchaEditText", voiceMode ? "voice" : "text captcha is send...");
                    if (sentVoice) {
                        GlobalUtils.showToast(getContext(), ResourceHelper.getString(getContext(),
                                "yyh_toast_voice_captcha_send_success"));
                    } else {
                        String message;
                        if (sendChannel == SEND_CHANNEL_PHONE) {
                            message = "验证码已发送至手机";
                        } else {
                            message = "验证码已发送至邮箱";
                        }
                        GlobalUtils.showToast(getContext(), message);
                    }
                    // Recorded before start(), so the first onCountdownRunning call already knows
                    // whether to mark the voice view as calling.
                    voiceMode = sentVoice;
                    countdownTimer.start();
                } else {
                    GlobalUtils.showToast(
                            getContext(),
                            result == null ? sentVoice ? "获取语音验证码失败" : "获取验证码失败"
                                    : result.message);
                }
                break;
        }
    }

    /**
     * 验证码倒计时结束
     */
    @Override
    public void onCountdownEnd() {
        // Also runs when the view is detached, because cancel() ends through the same finish path.
        if (voiceCaptchaView != null) {
            voiceCaptchaView.setAllowSend(true);
            if (voiceMode) {
                voiceCaptchaView.setVoiceCalling(false);
            }
            voiceCaptchaView.setShowContent(true);
            if (hideVoiceView) {
                // A view hidden by setVoiceCaptchaView(view, true) first appears here, after the
                // first countdown ends or is cancelled.
                voiceCaptchaView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 验证码倒计时正在进行
     */
    @Override
    public void onCountdownRunning(int secs) {
        if (voiceCaptchaView != null) {
            voiceCaptchaView.setAllowSend(false);
            if (voiceMode) {
                voiceCaptchaView.setVoiceCalling(true);
            }
        }
    }

    /**
     * 释放资源
     */
    @Override
    protected void onDetachedFromWindow() {
        // Cancelling removes the pending tick from the main looper and restores the button's idle
        // text, so no tick updates the button after detachment.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDetachedFromWindow();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * 设置发送验证码的类型
     *
     * @param channel ( {@link CaptchaEditText#SEND_CHANNEL_PHONE} ,
     *                {@link CaptchaEditText#SEND_CHANNEL_EMAIL} )
     */
    public void setSendChannel(int channel) {
        this.sendChannel = channel;
    }

    public void setText(int resid) {
        input.setText(resid);
    }

    public void setText(CharSequence text) {
        input.setText(text);
    }

    /**
     * 设置验证码的用途 ( {@link CaptchaEditText#USAGE_REGISTER} ,
     * {@link CaptchaEditText#USAGE_FAST_LOGIN},
     * {@link CaptchaEditText#USAGE_FIND_PASSWORD})
     */
    public void setUsage(int usage) {
        this.usage = usage;
    }

    /**
     * 设置语音View
     */
    public void setVoiceCaptchaView(YYHVoiceCaptchaView voiceView) {
        setVoiceCaptchaView(voiceView, false);
    }

    /**
     * 设置语音View
     *
     * @param hide      是否设置不可见
     */
    public void setVoiceCaptchaView(YYHVoiceCaptchaView voiceView, boolean hide) {
        this.voiceCaptchaView = voiceView;
        this.hideVoiceView = hide;
        if (voiceCaptchaView != null) {
            // The content starts hidden and is shown by onCountdownEnd; the view's send control
            // asks for a voice code.
            voiceView.setShowContent(false);
            if (hide) {
                voiceCaptchaView.setVisibility(View.GONE);
            }
            voiceView.setSendClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    requestCaptcha(false);
                }
            });
        }
    }
}
