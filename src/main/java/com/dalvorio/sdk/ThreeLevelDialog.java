package com.dalvorio.sdk;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvorio.Utils.Utils;

public class ThreeLevelDialog extends Dialog {
    public ThreeLevelDialog(Context context) {
        super(context, 1);
        setContentView(Utils.getLayoutID(context, "threeleveldialog_lly"));
        initViews();
    }

    private Button cancelButton;
    private Button confirmButton;
    public TextView messageText;

    private void initViews() {
        cancelButton = (Button) findViewById(Utils.getViewID(getContext(), "cancel_btn"));
        confirmButton = (Button) findViewById(Utils.getViewID(getContext(), "confirm_btn"));
        messageText = (TextView) findViewById(Utils.getViewID(getContext(), "text_txt"));
    }

    public void setOnPositiveListener(View.OnClickListener confirmButtonListener) {
        confirmButton.setOnClickListener(confirmButtonListener);
    }

    public void setOnNegativeListener(View.OnClickListener cancelButtonListener) {
        cancelButton.setOnClickListener(cancelButtonListener);
    }

}
