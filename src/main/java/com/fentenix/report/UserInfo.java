/*
 * Holds a user's id, age, gender, level, role and server as strings and writes them into one
 * JSONObject under keys equal to the field names.
 */
package com.fentenix.report;

import android.util.Log;

import org.json.JSONObject;

/** 用户信息 */
public final class UserInfo {
	/** 用户id号 */
	private String userId = "";

	/** 用户年龄 */
	private String age = "";

	/** 用户性别 */
	private String gender = "";

	/** 用户等级 */
	private String level = "";

	/** 用户角色 */
	private String role = "";

	/** 用户所属的服务器 */
	private String server = "";

	/**
	 * The no-argument form leaves every field as an empty string, so toJson then yields six empty
	 * values.
	 */
	public UserInfo() {
	}

	public UserInfo(String userId, String age, String gender, String level,
			String role, String server) {
		this.userId = userId;
		this.age = age;
		this.gender = gender;
		this.level = level;
		this.role = role;
		this.server = server;
	}

	/** 转换成json格式，失败时返回null */
	public final JSONObject toJson() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("userId", userId);
			json.put("age", age);
			json.put("gender", gender);
			json.put("level", level);
			json.put("role", role);
			json.put("server", server);
			return json;
		} catch (Exception e) {
			Log.e("UserInfo", "to jason fail why?", e);
		}
		return null;
	}
}
