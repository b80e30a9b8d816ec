package com.fentenix.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpConnectorTest {

	private HttpServer server;
	private String base;
	private String host;
	private String sign;
	private String body;

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free loopback port.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// Host, Body-Sign and the body are kept so the tests can inspect what was sent.
				host = exchange.getRequestHeaders().getFirst("Host");
				sign = exchange.getRequestHeaders().getFirst("Body-Sign");
				body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				String path = exchange.getRequestURI().getPath();
				// The body is embedded unquoted, so it must itself be JSON.
				byte[] answer = ("{\"echo\":" + body + "}").getBytes(StandardCharsets.UTF_8);
				// Only /gzip compresses the answer and marks it with Content-Encoding.
				if (path.equals("/gzip")) {
					ByteArrayOutputStream zipped = new ByteArrayOutputStream();
					GZIPOutputStream gz = new GZIPOutputStream(zipped);
					gz.write(answer);
					gz.close();
					answer = zipped.toByteArray();
					exchange.getResponseHeaders().set("Content-Encoding", "gzip");
				}
				// Only /busy answers 503. Every other path answers 200.
				exchange.sendResponseHeaders(path.equals("/busy") ? 503 : 200, answer.length);
				OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void postsJsonWithHostAndSignAndReadsPlainAnswer() throws Exception {
		Hashtable<String, String> signs = new Hashtable<String, String>();
		signs.put("sign", "abc123");
		String answer = new HttpConnector().request(base + "/plain", "{\"OrderID\":\"7\"}", signs, 1);
		// With signs and flag 1 the Host header is pay.gateway.example. With null and 0 it is the
		// real address and no Body-Sign is sent.
		assertEquals("pay.gateway.example", host);
		assertEquals("abc123", sign);
		assertEquals("{\"OrderID\":\"7\"}", body);
		assertEquals("7", new JSONObject(answer).getJSONObject("echo").getString("OrderID"));
	}

	@Test
	public void readsGzipAnswer() throws Exception {
		String answer = new HttpConnector().request(base + "/gzip", "{\"a\":1}", null, 0);
		assertEquals(1, new JSONObject(answer).getJSONObject("echo").getInt("a"));
		assertTrue(host.startsWith("127.0.0.1:"));
		assertEquals(null, sign);
	}

	@Test
	public void otherStatusGivesRetCodeMinus2() throws Exception {
		String answer = new HttpConnector().request(base + "/busy", "{}", null, 0);
		// A status other than 200 comes back as JSON with RetCode -2, not as an exception.
		assertEquals(-2, new JSONObject(answer).getInt("RetCode"));
	}
}
