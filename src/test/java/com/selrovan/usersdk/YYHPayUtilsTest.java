package com.selrovan.usersdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fentenix.interfaces.authentactor.AccountBean;
import com.fentenix.interfaces.callback.IPayRechargeCallback;
import com.fentenix.pay.channel.weixinpay.NowWeixinActivity;
import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test builds its own host activity, and JUnit makes a new instance per test, so results
 * starts empty every time.
 */
@RunWith(RobolectricTestRunner.class)
public class YYHPayUtilsTest {

    private final List<String> results = new ArrayList<String>();

    private void recharge() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AccountBean account = new AccountBean();
        account.setLoginName("alice");
        account.setUserID("42");
        YYHPayUtils.startRecharge(host, account, new IPayRechargeCallback() {
            @Override
            public void onRechargeResult(int resultCode, String resultMsg, String orderID) {
                // Each entry records the code, the message and whether the order ID begins with
                // the user ID "42" and an underscore.
                results.add(resultCode + " " + resultMsg + " " + orderID.startsWith("42_"));
            }
        });
        // Robolectric only records a started intent, so the pay activity is built here from the
        // intent the host sent.
        Robolectric.buildActivity(NowWeixinActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // The plugin stub posts its answer to the main looper, so results stays empty until the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rechargeIsUnpaidByDefault() {
        recharge();
        // With no code set, the plugin stub answers "02".
        assertEquals("[-101 用户取消 true]", results.toString());
    }

    @Test
    public void rechargePaidWhenPluginSaysSo() {
        // The set code lasts for one pay only, then the stub goes back to "02".
        WechatPayPlugin.setNextRespCode("00");
        recharge();
        assertEquals("[0 支付成功 true]", results.toString());
    }
}
