/*
 * Dialog that shows the package name, version, SIM number, IMEI and phone model from the SDK's
 * device info, above a list built from the key/value map it is given. The constructor numbers the
 * map's keys from 1, in HashMap iteration order, into the static indexedKeys, and
 * PackageListAdapter reads them back at list position plus one.
 */
package com.dalvorio.sdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvorio.Utils.Utils;

import java.util.HashMap;

public class PackageInfoDialog extends Dialog {

	/**
	 * Shared by all dialogs and not cleared here; a later map with fewer keys overwrites only the
	 * low indices.
	 */
	public static HashMap<Integer,String> indexedKeys=new HashMap<>();
	private HashMap<String, String> infoMap;

	private TextView pnameView, versionCodeView, versionNameView, simView, imeiView, phoneTypeView;
	private ListView packageListView;


	public PackageInfoDialog(Context context, HashMap<String, String> infoMap) {
		super(context, 1);
		this.infoMap = infoMap; 
		// An empty map leaves indexedKeys as it was.
		if(!this.infoMap.isEmpty()){
			int i=1;
			for (String key : this.infoMap.keySet()) {
				Log.i("PackageInfoDialog",key);
				indexedKeys.put(i, key);
				i++;
			}
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// bindViews must come after setContentView so the views it looks up exist.
		setContentView(Utils.getLayoutID(context, "package_info"));
		bindViews();
	}

	private void bindViews() {
		pnameView = (TextView) findViewById(Utils.getViewID(getContext(), "package_info_pname_value"));
		versionCodeView = (TextView) findViewById(Utils.getViewID(getContext(), "package_info_version_code_value"));
		versionNameView = (TextView) findViewById(Utils.getViewID(getContext(), "package_info_version_name_value"));
		simView = (TextView) findViewById(Utils.getViewID(getContext(), "package_info_sim_number"));
		phoneTypeView = (TextView) findViewById(Utils.getViewID(getContext(), "package_info_phone_type"));
		imeiView = (TextView) findViewById(Utils.getViewID(getContext(), "package_info_imei_value"));
		packageListView = (ListView) findViewById(Utils.getViewID(getContext(), "package_info_lv"));

		pnameView.setText(SdkConfigManager.getInstance().getDeviceInfo().getPackgeName());
		versionCodeView.setText(SdkConfigManager.getInstance().getDeviceInfo().getVersionCode());
		versionNameView.setText(SdkConfigManager.getInstance().getDeviceInfo().getVersionName());
		simView.setText(SdkConfigManager.getInstance().getDeviceInfo().getSimNumber());
		imeiView.setText(SdkConfigManager.getInstance().getDeviceInfo().getImei());
		phoneTypeView.setText(Build.MODEL);

		packageListView.setAdapter(new PackageListAdapter(infoMap));

	}

}
