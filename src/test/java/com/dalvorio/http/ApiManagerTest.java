package com.dalvorio.http;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.dalvorio.module.DeviceInfoModule;
import com.dalvorio.module.PayInfoModule;
import com.dalvorio.module.VivoPayModule;
import com.dalvorio.sdk.ZQSDK;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.GameServer;
import stubs.StubProxy;

@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {
    private ApiManager api;
    private DeviceInfoModule device;

    @Before
    public void setUp() throws Exception {
        GameServer.start();
        api = ApiManager.getInstance(RuntimeEnvironment.getApplication());
        // Apk key 1001 is one the stub server accepts. The test below switches to 9999, which it
        // refuses with 404.
        device = new DeviceInfoModule().setApkKey("1001").setAndroidId("a1").setImei("i1").setAccountId("1001-x");
    }

    /**
     * The most recent request the stub server recorded. This throws if nothing was sent yet.
     */
    private Map<String, String> last() {
        List<Map<String, String>> requests = GameServer.requests();
        return requests.get(requests.size() - 1);
    }

    @Test
    public void eachCallSendsItsFieldsAndReturnsWhatItParses() throws Exception {
        PayInfoModule order = api.getPayInfo("gold", "6", "B1", "001", "金币", "600", device);
        assertEquals("sdk.example/ab_api/order.php", last().get("path"));
        assertEquals("001", last().get("item_code"));
        assertEquals("600", last().get("item_price"));
        // The order id begins with the apk key of the device.
        assertTrue(order.getOrderId().startsWith("1001"));
        assertEquals(Integer.valueOf(2), order.getPayLevel());

        api.paySuccess("gold", "6", "B1", "001", "wx", device);
        assertEquals("wx", last().get("pay_channel"));
        assertEquals("ok", api.submitLogData("acc", "{\"lv\":3}", device));
        assertEquals("log.example/game/log.php", last().get("path"));
        assertEquals("{\"lv\":3}", last().get("data"));
        assertEquals("a1", last().get("android_id"));
        api.logTest("3", "v", device);
        assertEquals("3", last().get("log_type"));
        assertEquals("service1001", api.getCustomerInfo(device).getAccount());
        assertTrue(api.getTestInfo(device).contains("\"config_id\":\"501\""));
        assertEquals("success", api.uploadApkTested("501", device));
        assertEquals("fail", api.uploadApkTested("999", device));
        assertEquals("ok", api.postBackgroundInitData("20261210", "30", "1", device));
        assertEquals("1001-x", last().get("accountId"));
        // The first reload with these arguments answers "1", and repeating it answers "0", so
        // these two calls must stay in this order.
        assertEquals("1", api.backgroundGameReload("1001", "acc", "20261210"));
        assertEquals("0", api.backgroundGameReload("1001", "acc", "20261210"));
        assertEquals("203.0.113.49:8080/gameReload.jsp", last().get("path"));

        // The stub echoes item_price and apk_key into transNo and signature, so "T600" and
        // "s-1001" prove both fields were sent.
        StubProxy.route("pay.example", exchange -> {
            Map<String, String> params = StubProxy.params(exchange);
            StubProxy.reply(exchange, 200, "{\"transNo\":\"T" + params.get("item_price") + "\",\"signature\":\"s-" + params.get("apk_key") + "\"}");
        });
        VivoPayModule vivo = ZQSDK.getInstance().getVivoPayParameter("http://pay.example/vivo", "金币", "600", device);
        assertEquals("T600", vivo.getTransNo());
        assertEquals("s-1001", vivo.getSignature());
    }

    @Test
    public void serverRefusalThrowsAndMissingDeviceGivesNull() throws Exception {
        device.setApkKey("9999");
        try {
            api.getPayInfo("gold", "6", "B1", "001", "金币", "600", device);
            fail("the server refused the unknown game");
        } catch (HttpRequestException expected) {
            assertTrue(expected.getMessage().endsWith("404"));
        }
        // A null device gives null instead of an exception.
        assertNull(api.login(null));
        assertNull(api.getCustomerInfo(null));
    }

    @Test
    public void withoutNetworkEveryCallReturnsNull() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network every call returns null or does nothing. The unchanged request
        // count proves nothing reached the server, including from the void logTest and paySuccess.
        shadowOf(cm).setActiveNetworkInfo(null);
        int before = GameServer.requests().size();
        assertNull(api.login(device));
        assertNull(api.getPayInfo("gold", "6", "B1", "001", "金币", "600", device));
        assertNull(api.getCustomerInfo(device));
        assertNull(api.submitLogData("acc", "d", device));
        assertNull(api.getTestInfo(device));
        assertNull(api.uploadApkTested("501", device));
        assertNull(api.postBackgroundInitData("20261210", "30", "1", device));
        assertNull(api.backgroundGameReload("1001", "acc", "20261210"));
        assertNull(api.fetchTactics(device));
        assertNull(api.getVivoPayParameter("http://pay.example/vivo", "金币", "600", device));
        api.logTest("3", "v", device);
        api.paySuccess("gold", "6", "B1", "001", "wx", device);
        assertEquals(before, GameServer.requests().size());
    }
}
