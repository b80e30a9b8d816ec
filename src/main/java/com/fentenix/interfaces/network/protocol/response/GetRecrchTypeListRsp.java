/*
 * Holds the decoded reply to a recharge-type-list request, which bodyReadFrom reads from the
 * reply's Body object. AccountInfo is read unconditionally, and User, Activities, RechrTypeList,
 * ClientCfg, View and AD are decoded through ABSIO only when their keys exist. Unlike the
 * pay-session reply it carries no order info. Its fields are private, so callers go through the
 * getters, and absent parts come back as null.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.AD_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Activity_Schema;
import com.fentenix.interfaces.network.protocol.schemas.ClientCfg_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.network.protocol.schemas.User_Schema;
import com.fentenix.interfaces.network.protocol.schemas.View_Schema;
import com.fentenix.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRecrchTypeListRsp extends Response{

	private String tag = GetRecrchTypeListRsp.class.getSimpleName();
	/**
	 * 用户信息(可选)
	 */
	private User_Schema userInfo;
	
	/**
	 * 账户信息(必须)
	 */
	private Account_Schema accountInfo;
	
	/**
	 * 活动列表(可选)
	 */
	private Activity_Schema[] activities;
	
	/**
	 * 充值类型列表(可选)
	 */
	private Paytype_Schema[] rechrTypeList;
	
	/**
	 * 客户端配置(可选)
	 */
	private ClientCfg_Schema clientCfg;
	
	/**
	 * 界面结构(可选)
	 */
	private View_Schema viewInfo;

	/**
	 * 广告(可选)
	 */
	private AD_Schema adInfo;
	
	public Account_Schema getAccountInfo() {
		return accountInfo;
	}
	public Activity_Schema[] getActivities() {
		return activities;
	}
	public ClientCfg_Schema getClientCfg() {
		return clientCfg;

	}
	public Paytype_Schema[] getRechrTypeList() {
		return rechrTypeList;
	}
	public User_Schema getUserInfo() {
		return userInfo;
	}
	public View_Schema getViewInfo() {
		return viewInfo;
	}
	public AD_Schema getAdInfo() {
		return adInfo;
	}

	@Override
	public void bodyReadFrom(JSONObject body) {
		if(body == null)
			return;
		try {
			// Without Body nothing is decoded and every getter returns null.
			if(!body.has("Body"))
				return;
			JSONObject jsonbody = body.getJSONObject("Body");
			LogUtil.log("body :" + jsonbody.toString());
			if (jsonbody != null) {
				// A missing AccountInfo throws JSONException, caught below, so none of the
				// optional parts are read either.
				this.accountInfo = (Account_Schema) ABSIO.decodeSchema(Account_Schema.class, jsonbody.getJSONObject("AccountInfo"));
				if (jsonbody.has("User"))
					this.userInfo = (User_Schema) ABSIO.decodeSchema(User_Schema.class, jsonbody.getJSONObject("User"));
				// Arrays are decoded by passing the key and the Body object rather than the nested
				// value.
				if (jsonbody.has("Activities"))
					this.activities = (Activity_Schema[]) ABSIO.decodeSchemaArray(Activity_Schema.class, 
						"Activities", jsonbody);
				// rechrTypeList stays null when RechrTypeList is absent, so callers must
				// null-check getRechrTypeList.
				if (jsonbody.has("RechrTypeList"))
					this.rechrTypeList = (Paytype_Schema[]) ABSIO.decodeSchemaArray(Paytype_Schema.class, 
						"RechrTypeList", jsonbody);
				if (jsonbody.has("ClientCfg"))
					this.clientCfg = (ClientCfg_Schema) ABSIO.decodeSchema(ClientCfg_Schema.class, 
						jsonbody.getJSONObject("ClientCfg"));
				if(jsonbody.has("View"))
					this.viewInfo = (View_Schema) ABSIO.decodeSchema(View_Schema.class, jsonbody.getJSONObject("View"));
				if(jsonbody.has("AD"))
					this.adInfo = (AD_Schema) ABSIO.decodeSchema(AD_Schema.class, jsonbody.getJSONObject("AD"));
			}
		} catch (JSONException e) {
			// On a JSON error decoding stops there; parts decoded earlier keep their values.
			e.printStackTrace();
		}
	}
}
