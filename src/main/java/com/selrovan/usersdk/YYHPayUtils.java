package com.selrovan.usersdk;

import android.app.Activity;

import com.fentenix.interfaces.authentactor.AccountBean;
import com.fentenix.interfaces.bean.PayInfoBean;
import com.fentenix.interfaces.callback.IPayRechargeCallback;
import com.fentenix.interfaces.network.protocol.schemas.View_Schema;
import com.fentenix.pay.channel.weixinpay.WeixinPayHandler;

public class YYHPayUtils {

    /**
     * 为账号充值(微信支付), 支付成功、取消、失败都回调一次 onRechargeResult
     */
    public static void startRecharge(Activity activity, AccountBean account, final IPayRechargeCallback callback) {
        String orderID = account.getUserID() + "_" + System.currentTimeMillis();
        String payParam = "mhtOrderNo=" + orderID + "&consumerId=" + account.getUserID()
                + "&consumerName=" + account.getLoginName();
        WeixinPayHandler.pay(activity, new PayInfoBean(payParam, orderID, null), new WeixinPayHandler.Callback() {
            @Override
            public void onPaySuccess(String orderID, View_Schema view) {
                callback.onRechargeResult(0, "支付成功", orderID);
            }

            @Override
            public void onPayCancel(int code) {
                callback.onRechargeResult(code, "用户取消", orderID);
            }

            @Override
            public void onPayFail(String orderID, int code, String msg, View_Schema view) {
                callback.onRechargeResult(code, msg, orderID);
            }
        });
    }

    /**
     * 实名认证成功
     */
    public interface AuthSuccessListener {
        void onAuthSuccess();
    }

    /**
     * 实名认证取消
     */
    public interface AuthCancelListener {
        void onAuthCancel();
    }

    public static void notifyListener(AuthSuccessListener listener) {
        listener.onAuthSuccess();
    }

    public static void notifyListener(AuthCancelListener listener) {
        listener.onAuthCancel();
    }
}
