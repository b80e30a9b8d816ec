/*
 * Stand-in: the iPayNow WeChat pay plugin's answer (billing library, not part of the SDK).
 * See com.ipaynow.wechatpay.plugin.api.WechatPayPlugin.
 */
package com.ipaynow.wechatpay.plugin.manager.route.dto;

public class ResponseParams {
    public String respCode;
    public String respMsg;
}
