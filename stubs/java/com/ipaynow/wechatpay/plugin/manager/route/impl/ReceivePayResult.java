/*
 * Stand-in: the iPayNow WeChat pay plugin's result receiver (billing library, not part of the SDK).
 * See com.ipaynow.wechatpay.plugin.api.WechatPayPlugin.
 */
package com.ipaynow.wechatpay.plugin.manager.route.impl;

import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;

public interface ReceivePayResult {
    void onIpaynowTransResult(ResponseParams params);
}
