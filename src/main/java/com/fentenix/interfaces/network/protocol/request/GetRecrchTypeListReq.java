/*
 * Builds the JSON for a recharge-type-list request. It follows the pay-session request but has no
 * order number. An optional config version plus terminal info goes under bodyKey, and Auth always
 * carries the platform login type, login name and user ID from the account.
 */
package com.fentenix.interfaces.network.protocol.request;

import android.text.TextUtils;

import com.fentenix.interfaces.authentactor.AccountBean;
import com.fentenix.interfaces.network.framwork.ABSHeader;
import com.fentenix.interfaces.network.framwork.Request;
import com.fentenix.interfaces.network.protocol.schemas.TerminalInfo_Schema;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRecrchTypeListReq extends Request {

	/**
	 * 终端信息
	 */
	private TerminalInfo_Schema terminalInfo;

	/**
	 * 配置版本号 可选
	 */
	private String cfgVersion;

	private AccountBean account;

	public GetRecrchTypeListReq(AccountBean account) {
		// Each request gets its own TerminalInfo_Schema, unlike the shared static one in the
		// pay-session request.
		this.terminalInfo = new TerminalInfo_Schema();
		this.account = account;
	}

	@Override
	protected final JSONObject buildRequestBody(JSONObject body) {
		if (body == null) {
			return null;
		}
		try {
			JSONObject jsonbody = new JSONObject();
			{
				// cfgVersion is only set through setCfgVersion, so it must be called before the
				// body is built or CfgVersion is left out.
				if(!TextUtils.isEmpty(cfgVersion)){
					jsonbody.put("CfgVersion", cfgVersion);
				}
				JSONObject schema = terminalInfo.writeTo(jsonbody);
				body.put(bodyKey, schema);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return body;
	}

	@Override
	protected final JSONObject buildAuthBody(JSONObject body) throws JSONException {
		JSONObject jsonbody = new JSONObject();
		// account must not be null here, since there is no LoginType 100 fallback as in the
		// pay-session request.
		jsonbody.put("LoginType", ABSHeader.PlatID);
		jsonbody.put("LoginName", account.getLoginName());
		jsonbody.put("UserId", account.getUserID());

		body.put("Auth", jsonbody);
		return body;
	}

	/**
	 * 设置配置版本号
	 */
	public void setCfgVersion(String cfgVersion) {
		this.cfgVersion = cfgVersion;
	}
}
