/*
 * Callback interface that receives a recharge outcome: a result code, a message and the order ID.
 */
package com.fentenix.interfaces.callback;

public interface IPayRechargeCallback {
	public void onRechargeResult(int resultCode, String resultMsg, String orderID);
}
