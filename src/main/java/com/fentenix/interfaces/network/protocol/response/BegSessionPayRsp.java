/*
 * Holds the decoded reply to a pay-session request. bodyReadFrom takes the whole reply, finds its
 * Body object and fills the public fields from it. AccountInfo and OrderInfo are read
 * unconditionally, while User, Activities, RechrTypeList, ClientCfg, View and AD are decoded only
 * when their keys are present. Decoding of each part is delegated to ABSIO, so this class only
 * maps JSON keys to schema classes. Fields whose keys were absent stay null. RechrTypeList and
 * adInfo have no getters and are read as public fields.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.AD_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Activity_Schema;
import com.fentenix.interfaces.network.protocol.schemas.ClientCfg_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Order_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Param_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.network.protocol.schemas.User_Schema;
import com.fentenix.interfaces.network.protocol.schemas.View_Schema;
import com.fentenix.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BegSessionPayRsp extends Response {
	private final String tag = BegSessionPayRsp.class.getSimpleName();

	/**
	 * (可选)
	 */
	public User_Schema userInfo;

	/**
	 * 订单类(必须)
	 */
	public Order_Schema OrderInfo;

	/**
	 * 参数列表(可选)
	 */
	public Param_Schema[] ParamList;

	/**
	 * 账户信息(必须)
	 */
	public Account_Schema AccountInfo;

	/**
	 * 活动列表(可选)
	 */
	public Activity_Schema[] Activities;

	/**
	 * 充值类型列表(可选)
	 */
	public Paytype_Schema[] RechrTypeList;

	/**
	 * 客户端配置(可选)
	 */
	public ClientCfg_Schema clientCfg;

	/**
	 * 界面结构(可选)
	 */
	public View_Schema viewInfo;
	/**
	 * AD广告(可选)
	 */
	public AD_Schema adInfo;

	public Account_Schema getAccountInfo() {
		return AccountInfo;
	}

	public ClientCfg_Schema getClientCfg() {
		return clientCfg;
	}

	public Activity_Schema[] getActivityList() {
		return Activities;
	}

	public Order_Schema getOrderInfo() {
		return OrderInfo;
	}

	public Param_Schema[] getParamList() {
		return ParamList;
	}

	public User_Schema getUserInfo() {
		return userInfo;
	}

	public View_Schema getViewInfo() {
		return viewInfo;
	}

	@Override
	public void bodyReadFrom(JSONObject body) {
		if (body == null) {
			return;
		}
		try {
			// A reply without Body leaves every field null and raises no error.
			if (!body.has("Body")) {
				return;
			}
			JSONObject jsonbody = body.getJSONObject("Body");
			LogUtil.log("body :" + jsonbody.toString());
			if (jsonbody != null) {
				// getJSONObject throws when a key is missing, so a reply without AccountInfo sets
				// nothing, and one without OrderInfo sets only AccountInfo.
				this.AccountInfo = (Account_Schema) ABSIO.decodeSchema(
						Account_Schema.class, jsonbody.getJSONObject("AccountInfo"));
				this.OrderInfo = (Order_Schema) ABSIO.decodeSchema(
						Order_Schema.class, jsonbody.getJSONObject("OrderInfo"));

				if (jsonbody.has("User"))
					this.userInfo = (User_Schema) ABSIO.decodeSchema(
							User_Schema.class, jsonbody.getJSONObject("User"));
				// Arrays are decoded by passing the key and the Body object itself, whereas single
				// schemas receive the nested object.
				if (jsonbody.has("Activities"))
					this.Activities = (Activity_Schema[]) ABSIO
							.decodeSchemaArray(Activity_Schema.class,
									"Activities", jsonbody);
				if (jsonbody.has("RechrTypeList"))
					this.RechrTypeList = (Paytype_Schema[]) ABSIO
							.decodeSchemaArray(Paytype_Schema.class,
									"RechrTypeList", jsonbody);
				if (jsonbody.has("ClientCfg"))
					this.clientCfg = (ClientCfg_Schema) ABSIO.decodeSchema(
							ClientCfg_Schema.class, jsonbody.getJSONObject("ClientCfg"));
				if (jsonbody.has("View"))
					this.viewInfo = (View_Schema) ABSIO.decodeSchema(
							View_Schema.class, jsonbody.getJSONObject("View"));

				if(jsonbody.has("AD"))
					this.adInfo = (AD_Schema) ABSIO.decodeSchema(
							AD_Schema.class, jsonbody.getJSONObject("AD"));
			}
		} catch (JSONException e) {
			// Any JSON error stops decoding at that point; fields already set keep their values.
			e.printStackTrace();
		}

	}
}
