package com.selrovan.usersdk;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * 读取并检查输入框：格式不对时提示并返回null
 */
public class InputUtils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");

    private static String getText(View view) {
        CharSequence text = null;
        if (view instanceof TextView) {
            text = ((TextView) view).getText();
        } else if (view instanceof CaptchaEditText) {
            text = ((CaptchaEditText) view).getText();
        }
        return text == null ? "" : text.toString().trim();
    }

    private static String check(View view, boolean valid, String text, String error) {
        if (valid) {
            return text;
        }
        GlobalUtils.showToast(view.getContext(), error);
        return null;
    }

    public static String getEmail(TextView view) {
        String text = getText(view);
        return check(view, EMAIL.matcher(text).matches(), text, "请输入正确的邮箱");
    }

    public static String getPhone(TextView view) {
        String text = getText(view);
        return check(view, PHONE.matcher(text).matches(), text, "请输入正确的手机号");
    }

    /**
     * 6~18位密码
     */
    public static String getPassword(TextView view) {
        String text = getText(view);
        return check(view, text.length() >= 6 && text.length() <= 18, text, "请填写6~18位密码");
    }

    public static String getCaptcha(CaptchaEditText view) {
        String text = getText(view);
        return check(view, !TextUtils.isEmpty(text), text, "请输入验证码");
    }

    /**
     * 非空的输入
     */
    public static String getCheckedText(View view) {
        String text = getText(view);
        return check(view, !TextUtils.isEmpty(text), text, "请填写完整信息");
    }

    public static String getIdCard(TextView view) {
        String text = getText(view);
        return check(view, ID_CARD.matcher(text).matches(), text, "请输入正确的身份证号");
    }
}
