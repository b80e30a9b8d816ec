/*
 * Sends a UTF-8 JSON body by HTTP POST and returns the reply body as text. request logs the
 * exchange and hands off to execute, which builds a fresh client with a 15 s connect timeout and a
 * 30 s read timeout, adds headers and an optional signature header, and posts. A 200 reply is
 * read, and gunzipped when the server says gzip; any other status yields a fixed error JSON
 * instead. Failures surface as unchecked rethrows, and the client's connection manager is shut
 * down after every call, so no connection carries over between calls.
 */
package com.fentenix.net;

import android.text.TextUtils;

import com.fentenix.utils.Config;
import com.fentenix.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpConnector {

	private static final String TAG = HttpConnector.class.getSimpleName();
	
	private HttpClient client = null;
	private HttpPost post = null;
	private HttpResponse response = null;
	
	/**
	 * Builds the reply used for non-200 statuses: RetCode -2 and a fixed user-facing error
	 * message, so callers parse one JSON shape either way.
	 */
	private static JSONObject errorResponse() {
		JSONObject response = null;
		try {
			response = new JSONObject();
			response.put("RetCode", -2);
			response.put("ErrMsg", "系统异常，请稍后重试。");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * type 1 adds an explicit Host header, and signs, when non-null, supplies the Body-Sign value.
	 * Any exception, checked or not, propagates unchanged through sneakyThrow after the finally
	 * block has shut the client down.
	 */
	private String execute(final String url, final String data,
			Hashtable signs, final int type) {
		try {
			String responseText = null;
			post = new HttpPost(url);
			HttpParams param = new BasicHttpParams();
			param.setParameter("charset", "UTF-8");
			// Timeouts are in milliseconds: 15 000 to connect and 30 000 while waiting for data.
			HttpConnectionParams.setConnectionTimeout(param, 15 * 1000);
			HttpConnectionParams.setSoTimeout(param, 30 * 1000);
			client = new DefaultHttpClient(param);
			// The Host value comes from parsing a fixed URL. A parse failure is only logged, and
			// the request goes on without that header.
			if (type == 1) {
				try {
					post.addHeader("Host", new URL("http://pay.gateway.example:6500").getHost());
				} catch (Exception ex) {
					LogUtil.debug("-----******HttpConnectWrapper 获取host失败*******-----");
					LogUtil.debug("" + ex.toString());
				}
			}
			post.addHeader("Content-Type", "application/json");
			post.addHeader("charset", "UTF-8");
			// Offering gzip here is why the reply's Content-Encoding is checked below.
			post.setHeader("Accept-Encoding", "gzip, deflate");
			post.setEntity(new StringEntity(data, "UTF-8"));
			// Each key is cast to String and its value becomes the Body-Sign header. setHeader
			// replaces any earlier value of that header.
			if (signs != null) {
				Enumeration keys = signs.keys();
				String key = null;
				String sign = null;
				while (keys.hasMoreElements()) {
					key = (String) keys.nextElement();
					sign = (String) signs.get(key);
					post.setHeader("Body-Sign", sign);
				}
			}
			if(Config.DEBUG){
				post.setHeader("fentenix-secret", "no");
			}
			response = client.execute(post);
			
			LogUtil.debug("httpResponse code:" + response.getStatusLine().getStatusCode());
			// Only an exact 200 is read. Every other status, including other 2xx codes, becomes
			// the errorResponse JSON.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				final Header[] headers = response.getHeaders("Content-Encoding");
				boolean gzipped = false;
				if (headers != null) {
					for (int i = 0; i < headers.length; i++) {
						// Matching ignores case, so a value of GZIP also selects decompression.
						if (headers[i].getValue().equalsIgnoreCase("gzip")) {
							gzipped = true;
							break;
						}
					}
					if (gzipped) {
						final InputStream in = response.getEntity().getContent();
						LogUtil.debug("  .......... gzip  解压 .......... :");
						final InputStream gzipIn = new GZIPInputStream(
								new BufferedInputStream(in));
						final StringBuffer responseSb = new StringBuffer();
						final InputStreamReader reader = new InputStreamReader(
								gzipIn, "UTF-8");
						// Decoded text is gathered 1024 chars at a time until read returns -1.
						final char[] buffer = new char[1024];
						int read = 0;
						while ((read = reader.read(buffer)) != -1) {
							responseSb.append(new String(buffer, 0, read));
						}
						responseText = responseSb.toString();
						gzipIn.close();
						reader.close();
					} else {
						// Without gzip, EntityUtils decodes the entity using its own charset
						// handling.
						responseText = EntityUtils.toString(response.getEntity());
					}
				}
			} else {
				responseText = errorResponse().toString();
			}
			return responseText;
		} catch (Throwable t) {
			throw HttpConnector.<RuntimeException>sneakyThrow(t);
		} finally {
			// Runs on success and on failure alike, releasing the client's connections.
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * Returns null for a null or empty body, and otherwise returns the body unchanged. Both the
	 * request and the reply text are logged in full at info level.
	 */
	public final String request(final String url, final String data,
			Hashtable signs, int type) {

		LogUtil.info("请求数据" + "enc：" + data);
		final String responseText = execute(url, data, signs, type);
		LogUtil.info("应答响应" + "enc：" + responseText);

		if (TextUtils.isEmpty(responseText)) {
			return null;
		}

		return responseText;
	}

	// rethrows any throwable, checked ones included, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}
}
