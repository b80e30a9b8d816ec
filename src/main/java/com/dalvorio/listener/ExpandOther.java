/*
 * Declares one callback taking a channel number, action, pay type, order id, SIM type and integer
 * pay level.
 */
package com.dalvorio.listener;

/**
 * 
 * *******************************************
 * <p/>
 * 对外接口回调 *******************************************
 */
public interface ExpandOther {
	public void callJava(String channelNumber,String action ,String payType ,String orderId,String simType,int payLevel);
}
