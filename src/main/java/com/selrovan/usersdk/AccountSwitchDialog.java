package com.selrovan.usersdk;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换帐号: 本机保存过的帐号列表
 */
public class AccountSwitchDialog extends Dialog {

    private List<Account> accounts = new ArrayList<Account>();
    private ArrayAdapter<String> adapter;
    private ListView listView;

    public AccountSwitchDialog(Activity activity) {
        super(activity, ResourceHelper.getStyleId(activity, "YYHAlertDialog"));
        setContentView(ResourceHelper.getLayoutId(activity, "yyh_widget_little_dialog"));
        adapter = new ArrayAdapter<String>(activity, ResourceHelper.getLayoutId(activity, "yyh_item_account"),
                ResourceHelper.getId(activity, "tv_account"));
        listView = (ListView) findViewById(ResourceHelper.getId(activity, "yyh_dialog_listview"));
        listView.setAdapter(adapter);
        findViewById(ResourceHelper.getId(activity, "yyh_exit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public Account getAccount(int position) {
        return accounts.get(position);
    }

    public void setAccounts(List<Account> accounts) {
        this.accounts = accounts;
        adapter.clear();
        for (Account account : accounts) {
            adapter.add(TextUtils.isEmpty(account.nickName) ? account.userName : account.nickName + " (" + account.userName + ")");
        }
    }
}
