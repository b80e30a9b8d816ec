package com.dalvorio.Utils;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 策略配置回传给游戏 (cocos2d-x Lua)
 */
public class Config {
    /**
     * Tag used for every log line from this class.
     */
    private static final String TAG = "Config";

    /**
     * @param result "1" 成功, "2" 失败
     * @param configStr 配置 JSON
     * @param luaFunctionId 游戏传入的 Lua 回调函数 id
     */
    public static void backToGame(String result, String configStr, int luaFunctionId) {
        JSONObject json = new JSONObject();
        try {
            json.put("result", result);
            json.put("config", configStr);
        } catch (JSONException e) {
            // A failed put is only logged; the JSON built so far is still sent to Lua.
            PrintLog.e(TAG, e.getMessage());
        }
        PrintLog.i(TAG, "backToGame: " + json);
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, json.toString());
        // The function id is released right after its one call, so each id from Lua is answered
        // once.
        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
    }
}
