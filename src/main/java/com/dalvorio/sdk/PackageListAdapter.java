/*
 * List adapter that shows each entry of a string map as a label and an editable value field,
 * finding the key for each row through PackageInfoDialog.indexedKeys.
 */
package com.dalvorio.sdk;

import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvorio.Utils.Utils;

import java.util.HashMap;

public class PackageListAdapter extends BaseAdapter {
	private HashMap<String, String> items;

	private ViewHolder holder = null;

	public PackageListAdapter(HashMap<String, String> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// Same as items.size(); an empty map gives 0.
		return items.isEmpty() ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(ZQSDK.getInstance().getAct()).inflate(Utils.getLayoutID(ZQSDK.getInstance().getAct(), "package_item"), null);

			holder.idText = (TextView) convertView.findViewById(Utils.getViewID(ZQSDK.getInstance().getAct(), "package_itemid_tv"));
			holder.valueText = (EditText) convertView.findViewById(Utils.getViewID(ZQSDK.getInstance().getAct(), "package_itemtext_tv"));
			// The holder is kept as the row's tag, so a recycled convertView skips the
			// findViewById lookups.
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// Row position 0 maps to key index 1, matching the numbering made in PackageInfoDialog.
		String key = PackageInfoDialog.indexedKeys.get(position+1);
		String value = items.get(key);
		// The PAYCODE value is Base64-decoded and shown as text in the platform default charset.
		if(key.equals("PAYCODE")) {
			value = new String(Base64.decode(value, Base64.DEFAULT));
		}
		holder.idText.setText(key);
		holder.valueText.setText(value);

		return convertView;
	}

	public final class ViewHolder {
		public TextView idText;
		public EditText valueText;
	}

}
