/*
 * Describes one user event and writes it as a single JSON line tagged with the current session id
 * and the build time, with the event's data map copied into a nested object.
 */
package com.fentenix.report;

import android.util.Log;

import com.fentenix.util.DeviceHelper;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/** 用户事件信息 */
public final class EventEntry {
	/** 事件的名字描述 */
	public String label = "";

	/** 事件的唯一id */
	public String eventId = "";

	/** 事件的备注 */
	public String remark = "";

	/** 事件携带的信息 */
	public Map eventData = null;

	/** 逻辑分组id */
	String groupId = "";

	public EventEntry(String eventId, String groupId, Map eventData) {
		// A null eventId becomes empty so its key is still written; groupId and eventData are kept
		// as given, null included.
		this.eventId = eventId == null ? "" : eventId;
		this.eventData = eventData;
		this.groupId = groupId;
	}

	/** 转换成以换行结尾的json文本，失败时返回null */
	public final String toLogString() {
		JSONObject json = new JSONObject();
		try {
			json.put("sessionId", DeviceHelper.getSessionId());
			json.put("eventId", eventId);
			json.put("groupID", groupId);
			// occurTime is the moment this line is built, not when the entry was created.
			long time = System.currentTimeMillis();
			json.put("occurTime", time);

			if (null != eventData) {
				JSONObject data = new JSONObject();
				Set<Map.Entry<String, Object>> es = eventData.entrySet();

				for (Map.Entry<String, Object> e : es) {
					data.put(e.getKey(), e.getValue());
				}
				json.put("eventData", data);
			}
			return json.toString() + "\n";
		} catch (JSONException e) {
			Log.e("EventEntry", "to jason fail why?", e);
		}
		return null;
	}

}
