package com.fentenix.interfaces.bean;

import com.fentenix.interfaces.network.protocol.schemas.View_Schema;

import java.io.Serializable;

/**
 * 支付信息: 支付参数、订单号、界面信息
 */
public class PayInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String payParam;

	private String orderID;

	private View_Schema view_Schema;

	public PayInfoBean(String payParam, String orderID, View_Schema view_Schema) {
		this.payParam = payParam;
		this.orderID = orderID;
		this.view_Schema = view_Schema;
	}

	public String getPayParam() {
		return payParam;
	}

	public String getOrderID() {
		return orderID;
	}

	public View_Schema getView_Schema() {
		return view_Schema;
	}
}
