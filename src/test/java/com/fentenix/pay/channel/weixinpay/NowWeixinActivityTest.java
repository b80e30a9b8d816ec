package com.fentenix.pay.channel.weixinpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fentenix.interfaces.bean.PayInfoBean;
import com.fentenix.interfaces.network.protocol.schemas.View_Schema;
import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NowWeixinActivityTest {

	private final List<String> results = new ArrayList<String>();

	private final WeixinPayHandler.Callback callback = new WeixinPayHandler.Callback() {
		@Override
		public void onPaySuccess(String orderID, View_Schema view) {
			results.add("success " + orderID);
		}

		@Override
		public void onPayCancel(int code) {
			results.add("cancel " + code);
		}

		@Override
		public void onPayFail(String orderID, int code, String msg, View_Schema view) {
			results.add("fail " + orderID + " " + code);
		}
	};

	/**
	 * A null respCode leaves the plugin's code unset, which reaches the callback as cancel -101.
	 */
	private void pay(String respCode) {
		if (respCode != null) {
			WechatPayPlugin.setNextRespCode(respCode);
		}
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		WeixinPayHandler.pay(host, new PayInfoBean("mhtOrderNo=o1&consumerId=9", "o1", null), callback);
		// The pay activity is built from the intent the handler just started.
		NowWeixinActivity pay = Robolectric.buildActivity(NowWeixinActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Every outcome must finish the pay activity.
		assertTrue(pay.isFinishing());
	}

	@Test
	public void pluginAnswerReachesCallbackAndFinishes() {
		pay("00");
		pay(null);
		pay("01");
		// "00" gives success, no code gives cancel -101, and "01" gives failure with code 1.
		assertEquals("[success o1, cancel -101, fail o1 1]", results.toString());
	}
}
