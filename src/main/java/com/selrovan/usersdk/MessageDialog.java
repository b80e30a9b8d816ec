package com.selrovan.usersdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * 通知和站内信的内容对话框, 有链接时可打开链接
 */
public class MessageDialog extends AlertDialog.Builder {

    private CharSequence title;

    public MessageDialog(Context context, int theme) {
        super(context, theme);
        setPositiveButton("关闭", null);
    }

    @Override
    public MessageDialog setTitle(CharSequence title) {
        this.title = title;
        super.setTitle(title);
        return this;
    }

    public MessageDialog setContent(CharSequence content) {
        setMessage(content);
        return this;
    }

    public MessageDialog setLink(final String link) {
        if (!TextUtils.isEmpty(link)) {
            setNeutralButton("查看详情", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    YYHWebActivity.launch(getContext(), link, String.valueOf(title));
                }
            });
        }
        return this;
    }
}
