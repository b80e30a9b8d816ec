/*
 * Shows a modal real-name verification form for the current account and submits it to the server.
 * For an already verified account the form only displays the masked phone, the name and the masked
 * ID card. Otherwise the user fills in name and ID card, plus phone and captcha when the account
 * has no phone. Submission either verifies the captcha first (request 1101) and then sends the
 * verification (request 1102), or sends 1102 directly, and both replies come back through
 * AuthenticationHandler into handleAuthResponse. Closing, or a successful verification, notifies
 * the success listener if one is set, otherwise the cancel listener, and then dismisses the
 * dialog.
 */
package com.selrovan.usersdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v4.content.LocalBroadcastManager;
import com.selrovan.usersdk.YYHPayUtils.AuthCancelListener;
import com.selrovan.usersdk.YYHPayUtils.AuthSuccessListener;

import java.lang.ref.WeakReference;

/**
 * 实名认证
 */
public class YYHAuthenticationDialog extends Dialog {

    /**
     * A current account must exist when the dialog is built, because the hasPhone initializer
     * dereferences it at once; both initializers run right after the super call, so they are set
     * before the constructor calls createContentView.
     */
    private Account currentAccount = AccountManager.getCurrentUser();
    private final boolean hasPhone = !TextUtils.isEmpty(currentAccount.phone);

    // view
    private EditText phoneInput;
    /**
     * Hidden whenever the account already has a phone, so its text is only read on the no-phone
     * path.
     */
    private CaptchaEditText captchaInput;
    private EditText nameInput;
    private EditText idCardInput;

    private AuthCancelListener cancelListener;
    private AuthSuccessListener successListener;

    /**
     * The dialog cannot be dismissed by back or by an outside touch, so in this code it closes
     * only through the close button or a successful verification; the setters return the dialog
     * for chaining.
     */
    YYHAuthenticationDialog(Activity activity) {
        super(activity, ResourceHelper.getStyleId(activity, "YYHAlertDialog"));

        this.addContentView(this.createContentView(),
                YYHAuthenticationDialog.createDialogContentLayoutParams(activity));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 创建内容视图
     */
    private View createContentView() {
        // Resources are looked up by name at runtime; inflating with a null parent leaves sizing
        // to the layout params passed to addContentView.
        View content = LayoutInflater.from(getContext()).inflate(
                ResourceHelper.getLayoutId(getContext(), "yyh_widget_dialog_authentication"), null);

        ImageView close = content.findViewById(ResourceHelper.getId(getContext(), "yyh_image_authenticationDialog_close"));
        Button submit = content.findViewById(ResourceHelper.getId(getContext(), "yyh_button_authenticationDialog_submit"));
        phoneInput = content.findViewById(ResourceHelper.getId(getContext(), "yyh_edit_authenticationDialog_phone"));
        captchaInput = content.findViewById(ResourceHelper.getId(getContext(), "yyh_edit_authenticationDialog_captcha"));
        nameInput = content.findViewById(ResourceHelper.getId(getContext(), "yyh_edit_authenticationDialog_name"));
        idCardInput = content.findViewById(ResourceHelper.getId(getContext(), "yyh_edit_authenticationDialog_idcard"));
        YYHVoiceCaptchaView voiceView = content.findViewById(ResourceHelper.getId(getContext(), "yyh_edit_authenticationDialog_voiceCaptcha"));
        TextView tips = content.findViewById(ResourceHelper.getId(getContext(), "yyh_text_authenticationDialog_tips"));

        // 设置视图
        captchaInput.setSendChannel(CaptchaEditText.SEND_CHANNEL_PHONE);
        captchaInput.setUsage(CaptchaEditText.USAGE_BIND_PHONE);
        captchaInput.setVoiceCaptchaView(voiceView, true);
        // The captcha widget gets the phone through this callback when it sends a code, so it
        // always uses the current text of phoneInput.
        captchaInput.setCallback(new CaptchaEditText.Callback() {
            @Override
            public String onGetInputAccountFromCaptcha() {
                return InputUtils.getPhone(phoneInput);
            }
        });

        // Verified accounts get a read-only view: inputs are filled and disabled, the captcha row
        // is hidden, and submit and tips become INVISIBLE rather than GONE, so they keep their
        // space; no submit listener is attached.
        if (currentAccount.isRealNameAuthentication()) {
            phoneInput.setText(maskMiddle(currentAccount.phone, 3, 4));
            phoneInput.setEnabled(false);
            phoneInput.setFocusable(false);

            captchaInput.setVisibility(View.GONE);
            voiceView.setVisibility(View.GONE);

            nameInput.setText(currentAccount.name);
            nameInput.setEnabled(false);
            nameInput.setFocusable(false);

            idCardInput.setText(maskMiddle(currentAccount.idcard, 3, 4));
            idCardInput.setEnabled(false);
            idCardInput.setFocusable(false);

            submit.setVisibility(View.INVISIBLE);
            tips.setVisibility(View.INVISIBLE);

        } else {
            // An account with a phone reuses it: the field shows it masked and locked, and submit
            // later sends currentAccount.phone, so no captcha step is needed.
            if (hasPhone) {
                phoneInput.setText(maskMiddle(currentAccount.phone, 3, 4));
                phoneInput.setEnabled(false);
                phoneInput.setFocusable(false);

                captchaInput.setVisibility(View.GONE);
                voiceView.setVisibility(View.GONE);
            }

            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submit();
                }
            });
        }

        // Closing prefers the success listener over the cancel listener whenever one is set, just
        // as a successful verification does.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (successListener != null) {
                    YYHPayUtils.notifyListener(successListener);
                } else if (cancelListener != null) {
                    YYHPayUtils.notifyListener(cancelListener);
                }
                YYHAuthenticationDialog.this.dismiss();
            }
        });

        return content;
    }

    /**
     * 遮盖中间的字符
     */
    private String maskMiddle(String text, int preserveStart, int preserveEnd) {
        // Returns the text unchanged when it is empty, when either keep count is not positive or
        // not shorter than the text, or when nothing would be left to mask; with 3 and 4 that
        // covers any text of seven characters or fewer, so "1234567" stays as it is.
        if (TextUtils.isEmpty(text) || preserveStart <= 0 || preserveStart >= text.length()
                || preserveEnd <= 0 || preserveEnd >= text.length() || text.length() <= preserveStart + preserveEnd)
            return text;

        StringBuilder buffer = new StringBuilder(text.substring(0, preserveStart));
        // Each hidden character becomes one asterisk: "13812345678" with 3 and 4 keeps "138", adds
        // 11 - 4 - 3 = 4 stars and appends "5678", giving "138****5678".
        for (int i = 0; i < text.length() - preserveEnd - preserveStart; i++) {
            buffer.append("*");
        }
        buffer.append(text.substring(text.length() - preserveEnd));
        return buffer.toString();
    }

    /**
     * 网络错误
     */
    private void handleNetworkError(Message msg) {
        // Handles msg.what 0; the loading indicator shown by submit is closed so the form can be
        // sent again.
        GlobalUtils.dismissLoading();
        GlobalUtils.showToast(getContext(), "网络错误");
    }

    /**
     * 请求实名认证
     */
    private void requestRealNameAuth(String phone, String name, String idcard) {
        // Request id 1102 is what handleAuthResponse switches on to recognise this reply; each
        // call gets a new handler that holds the dialog only weakly.
        HttpService.getInstance(getContext()).realNameAuthenticate(
                new AuthenticationHandler(this), 1102,
                currentAccount.ticket, phone, name, idcard);
    }

    /**
     * 提交
     */
    private void submit() {
        // With a stored phone, the unmasked account value is sent, not the masked text shown in
        // the field.
        String phone = hasPhone ? currentAccount.phone : InputUtils.getPhone(phoneInput);
        // A null from any getter stops submission before the loading indicator is shown.
        if (!hasPhone && (phone == null || InputUtils.getCheckedText(captchaInput) == null)) {
            return;
        }

        String name = InputUtils.getCheckedText(nameInput);
        if (name == null) {
            return;
        }

        String idcard = InputUtils.getIdCard(idCardInput);
        if (idcard == null) {
            return;
        }

        GlobalUtils.showLoading("提交中...", getContext());
        // Without a stored phone the captcha is checked first, and the 1101 reply then triggers
        // the 1102 request.
        if (!hasPhone) {
            this.verifyCaptcha();
        } else {
            requestRealNameAuth(phone, name, idcard);
        }
    }

    /**
     * 处理认证响应
     */
    private void handleAuthResponse(Message msg) {
        GlobalUtils.dismissLoading();

        // msg.obj carries the queued request: requestId tells which call this reply answers, and
        // result holds the raw response text.
        HttpManager.QueuedRequest request = (HttpManager.QueuedRequest) msg.obj;
        switch (request.requestId) {
            case 1101:
                // 验证验证码
                ApiResponse response = ResponseParser.parse((String) request.result);
                // A failed or unparseable captcha check shows the server message, or a fixed
                // captcha-error text when parsing gave null, and leaves the dialog open.
                if (response == null || response.code != 0) {
                    GlobalUtils.showToast(getContext(),
                            response == null ? "验证码不正确" : response.message);
                } else {
                    // Fields are read again here rather than reusing what submit checked, so edits
                    // made while the captcha check was pending are the ones sent.
                    submitRealNameFromFields();
                }
                break;

            case 1102:
                // 实名认证
                response = ResponseParser.parse((String) request.result);
                if (response != null && response.code == 0) {
                    // The in-memory account object is updated only on success; the phone is taken
                    // from the field only when the account had none.
                    if (!hasPhone) {
                        currentAccount.phone = InputUtils.getPhone(phoneInput);
                    }
                    currentAccount.name = InputUtils.getCheckedText(nameInput);
                    currentAccount.idcard = InputUtils.getIdCard(idCardInput);

                    GlobalUtils.showToast(getContext(), "实名认证成功");
                    // A local broadcast lets other components in the process react to the
                    // verification without a reference to this dialog.
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(
                            new Intent("ACTION_AUTHENTICATION_SUCCESS"));

                    if (successListener != null) {
                        YYHPayUtils.notifyListener(successListener);
                    } else if (cancelListener != null) {
                        YYHPayUtils.notifyListener(cancelListener);
                    }
                    YYHAuthenticationDialog.this.dismiss();
                } else {
                    // Failure keeps the dialog open; a null parse result shows the same fixed text
                    // as a captcha failure.
                    GlobalUtils.showToast(getContext(),
                            response == null ? "验证码不正确" : response.message);
                }
                break;
        }
    }

    /**
     * 验证验证码
     */
    private void verifyCaptcha() {
        String phone = InputUtils.getPhone(phoneInput);
        String captcha = InputUtils.getCheckedText(captchaInput);
        // Request id 1101 routes the reply to the captcha branch of handleAuthResponse.
        HttpService.getInstance(getContext()).verifyCaptcha(new AuthenticationHandler(this),
                1101, phone, 2, captcha);
    }

    /**
     * 弹框布局大小
     */
    public static ViewGroup.LayoutParams createDialogContentLayoutParams(Activity activity) {
        // Width is 88% of the screen width; for example, 1080 px gives (int) 950.4 = 950.
        int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.88f);
        int height;
        // The requested orientation, not the current one, decides the height: the four landscape
        // modes get 88% of the screen height, and every other value, including unspecified or
        // sensor, gets MATCH_PARENT.
        switch (activity.getRequestedOrientation()) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                height = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.88f);
                break;
            default:
                height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        return new ViewGroup.LayoutParams(width, height);
    }

    private void submitRealNameFromFields() {
        String phone = InputUtils.getPhone(phoneInput);
        String name = InputUtils.getCheckedText(nameInput);
        String idcard = InputUtils.getIdCard(idCardInput);
        requestRealNameAuth(phone, name, idcard);
    }

    /**
     * Returns the dialog so the listener setters can be chained before show().
     */
    YYHAuthenticationDialog setCancelListener(AuthCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    YYHAuthenticationDialog setSuccessListener(AuthSuccessListener successListener) {
        this.successListener = successListener;
        return this;
    }

    /**
     * Static and holding only a weak reference, so a pending network reply does not keep a
     * dismissed dialog alive; once the dialog has been collected, the reply is dropped.
     */
    private static class AuthenticationHandler extends Handler {
        WeakReference<YYHAuthenticationDialog> dialogRef;

        AuthenticationHandler(YYHAuthenticationDialog dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            YYHAuthenticationDialog dialog = dialogRef.get();
            if (dialog != null) {
                switch (msg.what) {
                    case 0:
                        // 网络错误
                        dialog.handleNetworkError(msg);
                        break;

                    case 1:
                        // 处理认证响应
                        dialog.handleAuthResponse(msg);
                        break;

                    default:
                        // Codes other than 0 and 1 only show a toast and do not close the loading
                        // indicator.
                        GlobalUtils.showToast(dialog.getContext(), "网络错误");
                        break;
                }
            }
        }
    }

}
