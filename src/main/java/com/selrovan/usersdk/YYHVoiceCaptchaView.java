/*
 * Compound widget for a voice captcha row: it inflates its layout into itself and keeps a prefix
 * label and a send link. Callers enable or disable the send link, set its click listener and
 * colours, hide the whole row, and switch between an idle state and a calling state.
 */
package com.selrovan.usersdk;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YYHVoiceCaptchaView extends FrameLayout {

    private View rootView;
    private TextView prefixTextView;
    private TextView sendTextView;

    public YYHVoiceCaptchaView(Context context) {
        super(context);
        // Every constructor ends in initView, so the child views exist whichever constructor
        // layout inflation uses.
        initView(context, null);
    }

    public YYHVoiceCaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public YYHVoiceCaptchaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflating with this frame as root attaches the layout to it, and the lookups below
        // depend on that having happened.
        LayoutInflater.from(context).inflate(ResourceHelper.getLayout(context, "yyh_widget_voice_captcha"), this);
        rootView = findViewById(ResourceHelper.getId(getContext(), "yyh_layout_voiceCaptcha_root"));
        prefixTextView = (TextView) findViewById(ResourceHelper.getId(getContext(), "yyh_text_voiceCaptcha_prefix"));
        sendTextView = (TextView) findViewById(ResourceHelper.getId(getContext(), "yyh_text_voiceCaptcha"));
    }

    public void setAllowSend(boolean allowSend) {
        sendTextView.setEnabled(allowSend);
    }

    public void setPrefixTextColor(int color) {
        prefixTextView.setTextColor(color);
    }

    public void setSendClickListener(View.OnClickListener listener) {
        sendTextView.setOnClickListener(listener);
    }

    public void setSendTextColor(ColorStateList colorStateList) {
        sendTextView.setTextColor(colorStateList);
    }

    public void setShowContent(boolean show) {
        // Only the inner root is hidden, with GONE, so it takes no space; the frame itself keeps
        // its own visibility.
        rootView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setVoiceCalling(boolean calling) {
        // While calling, the send link is hidden and the prefix shows the send-success text; false
        // brings back the link and the normal prefix.
        if (calling) {
            sendTextView.setVisibility(GONE);
            prefixTextView.setText(ResourceHelper.getStringId(getContext(), "yyh_toast_voice_captcha_send_success"));
        } else {
            sendTextView.setVisibility(VISIBLE);
            prefixTextView.setText(ResourceHelper.getStringId(getContext(), "yyh_text_voice_captcha_prefix"));
        }
    }
}
