/*
 * Stand-in for the cocos2d-x engine's Lua bridge (org.cocos2dx.lib.Cocos2dxLuaJavaBridge).
 * The game is a cocos2d-x Lua game that ships the real bridge; this plain stand-in only
 * prints what the SDK hands to Lua, so that runs and tests without the engine can see it.
 */
package org.cocos2dx.lib;

public class Cocos2dxLuaJavaBridge {

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        System.out.println("[lua] function " + luaFunctionId + "(" + value + ")");
        return 0;
    }

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        System.out.println("[lua] " + luaFunctionName + "(" + value + ")");
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        System.out.println("[lua] release " + luaFunctionId);
        return 0;
    }
}
