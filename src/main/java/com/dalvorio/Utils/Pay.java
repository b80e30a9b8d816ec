package com.dalvorio.Utils;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付结果回传给游戏 (cocos2d-x Lua)
 */
public class Pay {
    private static final String TAG = "Pay";
    /** 游戏 Lua 中接收支付结果的全局函数 */
    private static final String LUA_PAY_CALLBACK = "zqPayResult";

    /** 当前订单号 */
    public static String oid = "";
    /** 当前计费点代码 */
    public static String payCode = "";

    /**
     * @param result "1" 成功, "0" 取消, "2" 失败
     * @param msg 附加信息
     * @param payCode 计费点代码
     */
    public static void backToGame(String result, String msg, String payCode) {
        JSONObject json = new JSONObject();
        try {
            json.put("result", result);
            json.put("msg", msg);
            json.put("payCode", payCode);
            json.put("oid", oid);
        } catch (JSONException e) {
            PrintLog.e(TAG, e.getMessage());
        }
        PrintLog.i(TAG, "backToGame: " + json);
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(LUA_PAY_CALLBACK, json.toString());
    }
}
