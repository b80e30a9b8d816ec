/*
 * Holds one payment's game, pay type, order id, SIM type, pay level and confirmation value, all
 * set by the constructor with no setters. toString uses shorter labels such as oid and sim_type.
 */
package com.dalvorio.module;

public class PayInfoModule {
	private String game, payType, orderId, simType, sdkConfirm;
	/**
	 * Boxed, so it may be null; passing it to ExpandOther.callJava's int parameter unboxes it and
	 * throws NullPointerException when null.
	 */
	private Integer payLevel;
	
	public PayInfoModule(String game, String payType, String orderId,
			String simType, Integer payLevel, String sdkConfirm) {
		super();
		this.game = game;
		this.payType = payType;
		this.orderId = orderId;
		this.simType = simType;
		this.payLevel = payLevel;
		this.sdkConfirm = sdkConfirm;
	}

	public String getGame() {
		return game;
	}

	public String getPayType() {
		return payType;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getSimType() {
		return simType;
	}

	public Integer getPayLevel() {
		return payLevel;
	}

	public String getSdkConfirm() {
		return sdkConfirm;
	}

	@Override
	public String toString() {
		return "PayInfoModule [game=" + game + ", type=" + payType + ", oid="
				+ orderId + ", sim_type=" + simType + ", pay_level="
				+ payLevel + ", sdk_confirm=" + sdkConfirm + "]";
	}

	

	
}
