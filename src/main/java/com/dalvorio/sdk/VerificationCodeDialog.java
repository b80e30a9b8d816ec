package com.dalvorio.sdk;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvorio.Utils.Utils;

public class VerificationCodeDialog extends Dialog {

    public VerificationCodeDialog(Context context) {
        super(context, 1);
        setContentView(Utils.getLayoutID(context, "verificationcode_lly"));
        initViews();
    }

    private Button cancelButton;
    public Button confirmButton;
    public TextView contentText;
    public EditText firstInput;
    public EditText secondInput;
    public EditText resultInput;
    public TextView tipsText;

    private void initViews() {
        cancelButton = (Button) findViewById(Utils.getViewID(getContext(), "ver_cancel_Button"));
        confirmButton = (Button) findViewById(Utils.getViewID(getContext(), "ver_confirm_Button"));
        contentText = (TextView) findViewById(Utils.getViewID(getContext(), "content_txt"));
        firstInput = (EditText) findViewById(Utils.getViewID(getContext(), "first_edt"));
        secondInput = (EditText) findViewById(Utils.getViewID(getContext(), "second_edt"));
        resultInput = (EditText) findViewById(Utils.getViewID(getContext(), "result_edt"));
        tipsText = (TextView) findViewById(Utils.getViewID(getContext(), "tips_txt"));
    }

    public void setOnPositiveListener(View.OnClickListener confirmButtonListener) {
        confirmButton.setOnClickListener(confirmButtonListener);
    }

    public void setOnNegativeListener(View.OnClickListener cancelButtonListener) {
        cancelButton.setOnClickListener(cancelButtonListener);
    }

}
