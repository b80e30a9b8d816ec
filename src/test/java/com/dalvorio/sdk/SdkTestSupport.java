package com.dalvorio.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** 测试辅助: 游戏的 meta-data, 单例重置, 等待后台线程, 读取 Lua 桥的输出 */
final class SdkTestSupport {
    /**
     * The Lua bridge prints to System.out in tests, so this buffer holds what the game would
     * receive.
     */
    static final ByteArrayOutputStream LUA = new ByteArrayOutputStream();
    /**
     * Captured once at class load, so repeated game() calls wrap the real stream instead of
     * nesting.
     */
    private static final PrintStream ORIGINAL_OUT = System.out;

    private SdkTestSupport() {
    }

    /** 像游戏的 manifest 一样写入 DALVORIO_SDK_APKID 等 meta-data, 并重置 SDK 的单例 */
    static Application game(int apkId) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putInt("DALVORIO_SDK_APKID", apkId);
        metaData.putString("PAYCODE", "MDAxLDAwMg==");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        // These static field names must match the SDK classes, or a stale singleton from an
        // earlier test survives.
        ReflectionHelpers.setStaticField(SdkConfigManager.class, "instance", null);
        ReflectionHelpers.setStaticField(FloatWindow.class, "floatView", null);
        ReflectionHelpers.setStaticField(ZQSDK.class, "mZQSDK", null);
        FloatMenu.testItems.clear();
        LUA.reset();
        // Copies every byte to both the buffer and the real output. Autoflush is on.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                LUA.write(b);
                ORIGINAL_OUT.write(b);
            }
        }, true));
        return app;
    }

    /** 运行主线程消息直到条件成立 (最多 5 秒) */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives background threads up to 5000 ms, idling the main looper every 20 ms. It then
        // fails with "timed out".
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static String lua() {
        return LUA.toString();
    }
}
