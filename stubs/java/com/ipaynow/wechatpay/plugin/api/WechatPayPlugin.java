/*
 * Stand-in: the iPayNow WeChat pay plugin (billing library, not part of the SDK; not on Maven Central).
 * pay(param) answers the receiver on the main thread: "02" (user cancelled) unless a test's own
 * call to setNextRespCode() set another code for the next pay; "01" when the param names no
 * mhtOrderNo. Messages come from stubs/data/ipaynow_resp.properties.
 */
package com.ipaynow.wechatpay.plugin.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class WechatPayPlugin {
    private static final WechatPayPlugin INSTANCE = new WechatPayPlugin();
    private static String nextRespCode = "02";
    private ReceivePayResult receiver;

    public static WechatPayPlugin getInstance() {
        return INSTANCE;
    }

    /** For tests: the code the next pay answers with (afterwards it is "02" again). */
    public static synchronized void setNextRespCode(String code) {
        nextRespCode = code;
    }

    public WechatPayPlugin init(Activity activity) {
        return this;
    }

    public WechatPayPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    public void pay(String param) {
        final ResponseParams params = new ResponseParams();
        synchronized (WechatPayPlugin.class) {
            params.respCode = nextRespCode;
            nextRespCode = "02";
        }
        if (param == null || !("&" + param).contains("&mhtOrderNo=")) {
            params.respCode = "01";
        }
        Properties messages = new Properties();
        try (InputStream in = new FileInputStream("stubs/data/ipaynow_resp.properties")) {
            messages.load(in);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        params.respMsg = messages.getProperty(params.respCode, "unknown code " + params.respCode);
        final ReceivePayResult target = receiver;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onIpaynowTransResult(params);
            }
        });
    }
}
