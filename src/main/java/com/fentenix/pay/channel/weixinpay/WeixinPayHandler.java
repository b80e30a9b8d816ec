package com.fentenix.pay.channel.weixinpay;

import android.app.Activity;
import android.content.Intent;

import com.fentenix.interfaces.bean.PayInfoBean;
import com.fentenix.interfaces.network.protocol.schemas.View_Schema;

/**
 * 微信支付: 打开 NowWeixinActivity, 结果回调给 mCallback
 */
public class WeixinPayHandler {

	public static final String TAG = WeixinPayHandler.class.getSimpleName();

	static Callback mCallback;

	public static void pay(Activity activity, PayInfoBean payInfo, Callback callback) {
		mCallback = callback;
		Intent intent = new Intent(activity, NowWeixinActivity.class);
		intent.putExtra(TAG, payInfo);
		activity.startActivity(intent);
	}

	/** 支付结果回调 */
	public interface Callback {
		void onPaySuccess(String orderID, View_Schema view);

		void onPayCancel(int code);

		void onPayFail(String orderID, int code, String msg, View_Schema view);
	}
}
