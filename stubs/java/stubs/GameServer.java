/*
 * Stand-in for the game SDK's own server (sdk.example/ab_api, log.example, api.example/platServlet
 * and the fixed 203.0.113.49:8080 of ApiManager.backgroundGameReload). Not part of the SDK.
 * It answers from stubs/data/games.json (games keyed by apk_key) and from what it is sent:
 * logins get an account id, orders get ids, uploads and logs are kept (requests()).
 * Reached through StubProxy on loopback; start() registers its hosts.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GameServer implements HttpHandler {
    private static final GameServer INSTANCE = new GameServer();
    private final List<Map<String, String>> requests = new ArrayList<Map<String, String>>();
    private final Map<String, String> orders = new LinkedHashMap<String, String>();
    private JSONObject games;

    private GameServer() {
    }

    /** Registers the server's hosts with StubProxy and starts it. */
    public static void start() throws IOException {
        for (String host : new String[] {"sdk.example", "log.example", "api.example", "203.0.113.49:8080"}) {
            StubProxy.route(host, INSTANCE);
        }
        StubProxy.start();
    }

    /** Every request so far: its fields, with "path" set to host and path. */
    public static synchronized List<Map<String, String>> requests() {
        return new ArrayList<Map<String, String>>(INSTANCE.requests);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubProxy.params(exchange);
        String path = exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getPath();
        params.put("path", path);
        String answer;
        synchronized (GameServer.class) {
            requests.add(params);
            try {
                answer = answer(path.substring(path.lastIndexOf('/') + 1), params);
            } catch (Exception e) {
                answer = null;
            }
        }
        if (answer == null) {
            StubProxy.reply(exchange, 404, "unknown game or request");
        } else {
            StubProxy.reply(exchange, 200, answer);
        }
    }

    private JSONObject game(String apkKey) throws Exception {
        if (games == null) {
            File file = new File(System.getProperty("stubs.data", "stubs/data"), "games.json");
            games = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        return apkKey == null ? null : games.optJSONObject(apkKey);
    }

    private String answer(String name, Map<String, String> params) throws Exception {
        if ("gameReload.jsp".equals(name)) {
            // 同一账号当天第一次请求时重新加载
            return game(params.get("apk_key")) == null ? "0" : (countReloads(params) == 1 ? "1" : "0");
        }
        if ("log.php".equals(name) || "keepUserData".equals(name)) {
            return "ok";
        }
        String apkKey = "getTacticsParam".equals(name) ? params.get("gameKey") : params.get("apk_key");
        JSONObject game = game(apkKey);
        if (game == null) {
            return null;
        }
        if ("login.php".equals(name)) {
            JSONObject config = new JSONObject();
            config.put("test_ckpoint", game.getString("test_ckpoint"));
            config.put("account_id", apkKey + "-" + Integer.toHexString(String.valueOf(params.get("android_id")).hashCode()));
            config.put("game_log", game.getString("game_log"));
            config.put("ui_pack", game.getString("ui_pack"));
            config.put("paycode", game.getString("paycode"));
            JSONObject sdk = new JSONObject();
            sdk.put("adpop", game.getString("adpop"));
            sdk.put("down", game.getString("down"));
            sdk.put("plugint", game.getInt("plugint"));
            sdk.put("plugin", game.getInt("plugin"));
            return new JSONObject().put("game", config).put("sdk", sdk).toString();
        }
        if ("order.php".equals(name)) {
            String oid = apkKey + String.format("%06d", orders.size() + 1);
            orders.put(oid, params.get("item_code"));
            JSONObject sdk = new JSONObject();
            sdk.put("oid", oid);
            sdk.put("sim_type", game.getString("sim_type"));
            sdk.put("pay_level", game.getInt("pay_level"));
            sdk.put("sdk_confirm", game.getString("sdk_confirm"));
            return new JSONObject().put("game", game.getString("name")).put("type", game.getString("pay_type"))
                    .put("sdk", sdk).toString();
        }
        if ("orderok.php".equals(name) || "log_test.php".equals(name)) {
            return "ok";
        }
        if ("customerui.php".equals(name)) {
            return game.getJSONObject("customer").toString();
        }
        if ("getTacticsParam".equals(name)) {
            return game.getJSONObject("tactics").toString();
        }
        JSONArray tests = game.getJSONArray("tests");
        if ("apk_test.php".equals(name)) {
            JSONObject list = new JSONObject();
            for (int i = 0; i < tests.length(); i++) {
                JSONObject test = tests.getJSONObject(i);
                JSONObject data = new JSONObject().put("action", test.getString("action")).put("config_id", test.getString("config_id"));
                list.put(String.valueOf(i + 1), new JSONObject().put("id", test.getString("id")).put("name", test.getString("name")).put("data", data));
            }
            return list.toString();
        }
        if ("apk_tested.php".equals(name)) {
            for (int i = 0; i < tests.length(); i++) {
                if (tests.getJSONObject(i).getString("config_id").equals(params.get("config_id"))) {
                    return "success";
                }
            }
            return "fail";
        }
        return null;
    }

    private int countReloads(Map<String, String> params) {
        int count = 0;
        for (Map<String, String> request : requests) {
            if (request.get("path").endsWith("gameReload.jsp") && String.valueOf(request.get("apk_key")).equals(params.get("apk_key"))
                    && String.valueOf(request.get("account")).equals(params.get("account"))
                    && String.valueOf(request.get("day")).equals(params.get("day"))) {
                count++;
            }
        }
        return count;
    }
}
