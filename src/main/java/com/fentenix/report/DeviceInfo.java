/*
 * Gathers device, locale, network and position data from DeviceHelper into one JSONObject for a
 * report; the static locationEnabled flag decides whether latitude and longitude come from a real
 * fix or stay empty.
 */
package com.fentenix.report;

import android.location.Location;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.fentenix.util.DeviceHelper;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/** 设备信息,手机自身信息包括设备唯一性id号、地理位置信息 */
public final class DeviceInfo {
	/** 是否上报位置信息 */
	public static boolean locationEnabled = true;

	/** 开启位置信息 */
	public static void enableLocation() {
		locationEnabled = true;
	}

	/** 转换成json格式，失败时返回null */
	public static JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("deviceId", DeviceHelper.getDeviceId());
			json.put("mac", DeviceHelper.getMac());
			json.put("TerminalId", DeviceHelper.getTerminalId());
			json.put("model", DeviceHelper.getModel());
			json.put("osVersion", DeviceHelper.getOsVersion());
			json.put("screen", DeviceHelper.getScreen());
			json.put("country", Locale.getDefault().getCountry());
			json.put("language", Locale.getDefault().getLanguage());
			json.put("timeZone", DeviceHelper.getTimeZone());
			json.put("network", DeviceHelper.getNetwork());
			json.put("IMSI", DeviceHelper.getImsi());
			json.put("cpuAbi", DeviceHelper.getCpuAbi());
			json.put("diskSpace", DeviceHelper.getDiskSpace());
			json.put("manufacturer", DeviceHelper.getManufacturer());
			json.put("displayName", DeviceHelper.getDisplayName());
			GsmCellLocation locStation = DeviceHelper.getCellLocation();

			// With no GSM cell location, lac and cell_id are written as empty strings, so both
			// keys are present either way, but as strings instead of ints.
			if (locStation != null) {
				int lac = locStation.getLac();
				int cellId = locStation.getCid();
				json.put("lac", lac);
				json.put("cell_id", cellId);
			} else {
				json.put("lac", "");
				json.put("cell_id", "");
			}

			// Location is read only while the flag is on; the flag off and a missing fix both give
			// empty-string coordinates.
			if (locationEnabled) {
				Location loc = DeviceHelper.getLocation();

				if (loc != null) {
					double latitude = loc.getLatitude();
					double longitude = loc.getLongitude();
					// A NaN or infinite coordinate makes put throw JSONException, which lands in
					// the catch and yields null.
					json.put("latitude", latitude);
					json.put("longitude", longitude);
				} else {
					json.put("latitude", "");
					json.put("longitude", "");
				}
			} else {
				json.put("latitude", "");
				json.put("longitude", "");
			}

			return json;
		} catch (JSONException e) {
			Log.e("DeviceInfo", "to jason fail why?", e);
		}
		return null;
	}
}
