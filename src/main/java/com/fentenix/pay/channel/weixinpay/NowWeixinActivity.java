/*
 * Runs a WeChat payment through the ipaynow WechatPayPlugin and reports the outcome to
 * WeixinPayHandler's static callback. onCreate reads the PayInfoBean passed in the intent,
 * initialises the plugin with this activity and starts payment with the bean's pay parameters. The
 * plugin then calls onIpaynowTransResult, which maps the response code to success, cancel or
 * failure and closes the activity.
 */
package com.fentenix.pay.channel.weixinpay;

import android.os.Bundle;

import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.bean.PayInfoBean;
import com.fentenix.utils.LogUtil;
import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;

public class NowWeixinActivity extends BaseActivity implements ReceivePayResult{
	
	private static final String tag = NowWeixinActivity.class.getSimpleName();
	
	private WechatPayPlugin payPlugin;
	
	private PayInfoBean payInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry a PayInfoBean under WeixinPayHandler.TAG, because payInfo is
		// dereferenced right away.
		payInfo = (PayInfoBean) getIntent().getSerializableExtra(WeixinPayHandler.TAG);
		payPlugin = WechatPayPlugin.getInstance().init(this);
		LogUtil.log("支付参数：" + payInfo.getPayParam());
		LogUtil.log(":============");
		payPlugin.setCallResultReceiver(this).pay(payInfo.getPayParam());
	}

	@Override
	public void onIpaynowTransResult(ResponseParams params) {
		LogUtil.log("---支付回调---");
		if (params != null) {
			String respCode = params.respCode;
			String respMsg = params.respMsg;
			// Code 00 is success and 02 is user cancel; any other code is reported as failure code
			// 1 with the plugin's message.
			if (respCode.equalsIgnoreCase("00")) {
				// 支付成功
				WeixinPayHandler.mCallback.onPaySuccess(payInfo.getOrderID(), payInfo.getView_Schema());
			} else if (respCode.equalsIgnoreCase("02")) {
				// 用户取消
				WeixinPayHandler.mCallback.onPayCancel(-101);
				LogUtil.log("PayActivity", "onActivityResult()", "user cancel pay");
			} else {
				// 支付失败
				WeixinPayHandler.mCallback.onPayFail(payInfo.getOrderID(), 1, respMsg, payInfo.getView_Schema());
				LogUtil.log("支付失败：" + respMsg + "errorCode:");
			}
		} else {
			LogUtil.log("PayActivity", "onActivityResult()",
					"支付返回  ResponseParams is null ");
			// A null response is also reported as failure, with a fixed message.
			WeixinPayHandler.mCallback.onPayFail(payInfo.getOrderID(), 1, "支付失败", payInfo.getView_Schema());
		}
		// The activity finishes after every outcome.
		finish();
	}
}
