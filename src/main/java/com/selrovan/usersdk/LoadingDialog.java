package com.selrovan.usersdk;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * 等待进度框
 */
public class LoadingDialog extends Dialog {

    private TextView messageView;

    public LoadingDialog(Context context) {
        super(context, ResourceHelper.getStyleId(context, "YYHProgressDialog"));
        setContentView(ResourceHelper.getLayoutId(context, "yyh_dialog_progress"));
        messageView = (TextView) findViewById(ResourceHelper.getId(context, "yyh_dialog_msg"));
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
