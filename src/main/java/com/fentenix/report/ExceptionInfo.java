/*
 * Carries one exception's summary, time and detail and writes them as a newline-terminated JSON
 * line that also holds the current session id.
 */
package com.fentenix.report;

import android.util.Log;

import com.fentenix.util.DeviceHelper;

import org.json.JSONException;
import org.json.JSONObject;

/** 异常信息 */
public final class ExceptionInfo {
	/** 摘要信息 */
	private String summary;
	/** 异常触发时间 */
	private String exceptionTime;
	/** 异常详情 */
	private String detail;

	/** 初始化异常信息 */
	public ExceptionInfo(String summary, String exceptionTime, String detail) {
		this.summary = summary;
		this.exceptionTime = exceptionTime;
		this.detail = detail;
	}

	/** 转换成以换行结尾的json文本，失败时返回null */
	public final String toLogString() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("sessionId", DeviceHelper.getSessionId());
			json.put("summary", summary);
			json.put("exTime", exceptionTime);
			json.put("detail", detail);
			// The trailing newline ends the record so each one takes one line; a null field drops
			// its key.
			return json.toString() + "\n";
		} catch (JSONException e) {
			Log.e("ExceptionInfo", "to jason fail why?", e);
		}
		return null;
	}
}
