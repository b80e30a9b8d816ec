package com.selrovan.usersdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

/**
 * 绑定手机, 修改绑定, 修改密码, 设置密码 的表单对话框
 */
public class AccountFormDialog extends Dialog {

    public interface FormActionListener {
        void onSubmit(View v, WidgetYYHFormView form);
    }

    private FormActionListener formActionListener;

    public AccountFormDialog(Activity activity, int type) {
        super(activity, ResourceHelper.getStyleId(activity, "YYHAlertDialog"));
        setContentView(ResourceHelper.getLayoutId(activity, "yyh_widget_personal_dialog"));
        final WidgetYYHFormView form = (WidgetYYHFormView) findViewById(ResourceHelper.getId(activity, "yyh_dialog_content"));
        form.setUseType(type);
        String title;
        switch (type) {
            case WidgetYYHFormView.USE_TYPE_BINDING_PHONE:
                title = "绑定手机";
                break;
            case WidgetYYHFormView.USE_TYPE_REBINDING_PHONE:
                title = "绑定新手机";
                break;
            case WidgetYYHFormView.USE_TYPE_VERIFY_PHONE:
                title = "验证原手机";
                break;
            case WidgetYYHFormView.USE_TYPE_SET_PASSWORD:
                title = "设置密码";
                break;
            default:
                title = "修改密码";
        }
        ((TextView) findViewById(ResourceHelper.getId(activity, "yyh_title"))).setText(title);
        findViewById(ResourceHelper.getId(activity, "yyh_dialog_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (formActionListener != null && form.checkInputContents()) {
                    formActionListener.onSubmit(v, form);
                }
            }
        });
        findViewById(ResourceHelper.getId(activity, "yyh_exit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public AccountFormDialog setFormActionListener(FormActionListener listener) {
        this.formActionListener = listener;
        return this;
    }
}
