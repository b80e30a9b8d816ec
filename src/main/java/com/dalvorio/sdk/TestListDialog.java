/*
 * Dialog that inflates a test list layout and attaches a new TestItemAdapter to its list. The list
 * and adapter live in static fields, so each new dialog replaces the previous ones.
 */
package com.dalvorio.sdk;

import android.app.Dialog;
import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dalvorio.Utils.Utils;

public class TestListDialog extends Dialog {
public static ListView listView;
public static BaseAdapter adapter;
	public TestListDialog(Context context) {
		super(context, 1);
		setContentView(Utils.getLayoutID(context, "test_lly"));
		initList();
	}

	private void initList() {
		listView=(ListView) findViewById(Utils.getViewID(getContext(), "test_lv"));
		adapter=new TestItemAdapter();
		listView.setAdapter(adapter);
		
	}
}
