/*
 * Holds an app's name, package, version, install time and store id, all set by the constructor,
 * and writes them into one JSONObject under keys equal to the field names.
 */
package com.fentenix.report;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/* 应用信息
 * 应用名、包名、版本、安装时间、渠道号 */
public final class AppInfo {
	public String appName = "";

	public String packageName = "";

	public String appVersion = "";

	public String installationTime = "";

	public String storeId = "";

	public AppInfo(String appName, String packageName, String appVersion,
			String installationTime, String storeId) {

		this.appName = appName;
		this.packageName = packageName;
		this.appVersion = appVersion;
		this.installationTime = installationTime;
		this.storeId = storeId;
	}

	/** 转换成json格式，失败时返回null */
	public final JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("appName", appName);
			json.put("packageName", packageName);
			json.put("appVersion", appVersion);
			json.put("installationTime", installationTime);
			json.put("storeId", storeId);
			// A null field is left out, since JSONObject.put with a null value removes the key;
			// null is returned only if a put throws.
			return json;
		} catch (JSONException e) {
			Log.e("AppInfo", "to jason fail why?", e);
		}
		return null;
	}
}
