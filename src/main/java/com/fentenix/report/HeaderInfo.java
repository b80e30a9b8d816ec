/*
 * Holds report header values and turns them into one JSONObject; sdkType is always android and
 * statisticVersion keeps its initial value, while the constructor sets the rest.
 */
package com.fentenix.report;

import android.util.Log;

import org.json.JSONObject;

/* 报文头信息,类似版本信息
 * 
 * sdkType: sdk类型，固定为android */
public final class HeaderInfo {
	public String version = "";

	public String sdkType = "android";

	public String sdkVersion = "1.0";

	public String statisticVersion = "V1.0.1";

	public String channelId = "";

	public String appId = "";

	public String deviceType = "";

	public int platformId = 10000;

	public HeaderInfo(String version, String sdkVersion, String channelId,
			String appId, String deviceType, int platformId) {
		this.version = version;
		// sdkType has no constructor parameter, so it is fixed here.
		this.sdkType = "android";
		this.sdkVersion = sdkVersion;
		this.channelId = channelId;
		this.appId = appId;
		this.deviceType = deviceType;
		this.platformId = platformId;
	}

	/** 转换成json格式，失败时返回null */
	public final JSONObject toJson() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("version", version);
			// Some keys differ from field names: statisticVersion becomes statistic_version and
			// platformId becomes platID, which readers of the report must match.
			json.put("statistic_version", statisticVersion);
			json.put("sdkType", sdkType);
			json.put("sdkVersion", sdkVersion);
			json.put("channelId", channelId);
			json.put("appId", appId);
			json.put("deviceType", deviceType);
			json.put("platID", platformId);
			return json;
		} catch (Exception e) {
			Log.e("Header", "to jason fail why?", e);
		}
		return null;
	}
}
