/*
 * Builds the JSON for a pay-session request. The body holds the order number, an optional config
 * version and terminal info, and is stored under bodyKey. The Auth block carries the account's
 * login name and user ID, or only login type 100 when there is no account.
 */
package com.fentenix.interfaces.network.protocol.request;

import android.text.TextUtils;

import com.fentenix.interfaces.authentactor.AccountBean;
import com.fentenix.interfaces.network.framwork.ABSHeader;
import com.fentenix.interfaces.network.framwork.Request;
import com.fentenix.interfaces.network.protocol.schemas.TerminalInfo_Schema;

import org.json.JSONException;
import org.json.JSONObject;

public class BegSessionPayReq extends Request {
	private final String tag = BegSessionPayReq.class.getSimpleName();

	/**
	 * 终端信息
	 */
	static TerminalInfo_Schema terminalInfo;

	/**
	 * 订单号
	 */
	String cpOrder;

	/**
	 * 配置版本号
	 */
	String cfgVersion = null;

	// 可能为空，为空时以 LoginType 100 认证
	private AccountBean account;

	static {
		// One TerminalInfo_Schema is created when the class loads and is shared by every instance
		// of this request.
		terminalInfo = new TerminalInfo_Schema();
	}

	public BegSessionPayReq(String CPOrder, String cfgVersion,
			AccountBean account) {
		this.cpOrder = CPOrder;
		this.account = account;
		// An empty or null cfgVersion leaves the field null, so CfgVersion is left out of the
		// body.
		if(!TextUtils.isEmpty(cfgVersion)){
			this.cfgVersion = cfgVersion;
		}
	}

	@Override
	protected final JSONObject buildRequestBody(JSONObject body) {
		if (body == null) {
			return null;
		}
		try {
			JSONObject jsonbody = new JSONObject();
			{
				jsonbody.put("CPOrder", cpOrder);
				if(!TextUtils.isEmpty(cfgVersion)){
					jsonbody.put("CfgVersion", cfgVersion);
				}
				// writeTo receives the fields built so far, and the object it returns is what gets
				// stored under bodyKey.
				JSONObject schema = terminalInfo.writeTo(jsonbody);
				body.put(bodyKey, schema);
			}
		} catch (JSONException e) {
			// On a JSON error the body is still returned, possibly without the request fields.
			e.printStackTrace();
		}
		return body;
	}

	@Override
	protected final JSONObject buildAuthBody(JSONObject body) throws JSONException {
		JSONObject jsonbody = new JSONObject();
		// With an account, LoginType is the platform ID from ABSHeader; without one it is 100 and
		// no name or user ID is sent.
		if (account != null) {
			jsonbody.put("LoginType", ABSHeader.PlatID);
			jsonbody.put("LoginName", account.getLoginName());
			jsonbody.put("UserId", account.getUserID());
		} else {
			jsonbody.put("LoginType", 100);
		}
		body.put("Auth", jsonbody);
		return body;
	}
}
