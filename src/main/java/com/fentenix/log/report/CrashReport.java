package com.fentenix.log.report;

import android.util.Log;

import org.json.JSONObject;

/** 崩溃信息: 摘要、时间、堆栈 */
public final class CrashReport {
	private String summary = "";

	private String time = "";

	private String stack = "";

	public CrashReport(String summary, String time, String stack) {
		this.summary = summary;
		this.time = time;
		this.stack = stack;
	}

	/** 转换成json字符串，失败时返回null */
	public final String toJson() {
		try {
			JSONObject json = new JSONObject();
			json.put("summary", summary);
			json.put("time", time);
			json.put("stack", stack);
			return json.toString();
		} catch (Exception e) {
			Log.e("CrashReport", "to jason fail why?", e);
		}
		return null;
	}
}
