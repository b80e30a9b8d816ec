/*
 * Sends GET or POST requests described by an HttpParam over HttpURLConnection and returns the
 * response body as a string. GET appends the encoded query to the URL after '?'; POST writes the
 * same query as the request body. Both copy headers from the HttpParam's header map, apply the two
 * timeouts and disconnect in finally. A status other than 200 throws HttpRequestException with
 * that code. An IOException is printed, after which the method logs a failure and returns an empty
 * string.
 */
package com.dalvorio.http;

import com.dalvorio.Utils.PrintLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map.Entry;

public class HttpManager {
    private static final String TAG = "HttpManager";
    /**
     * Timeouts in milliseconds: 5 s to wait for data once connected, 10 s to establish the
     * connection.
     */
    private static final int HTTP_READ_TIMEOUT = 5000;
    private static final int HTTP_CONNECT_TIMEOUT = 10000;
    
    /**
     *
     * @param requestParams HttpParam
     * @return String
     * @throws HttpRequestException
     */
    public String get(HttpParam requestParams) throws HttpRequestException {
        PrintLog.w(TAG, "get >>> " + requestParams);
        HttpURLConnection connection = null;
        String query = requestParams.getQueryString();
        String url = requestParams.getUrl();
        if(query != null && query.length() > 0) {
            url = url + "?" + query;
        }

        PrintLog.w(TAG, "get >>> url:" + url);

        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setReadTimeout(HTTP_READ_TIMEOUT);
            connection.setConnectTimeout(HTTP_CONNECT_TIMEOUT);
            // Headers have to be set before getResponseCode, because that call sends the request.
            addHeader(requestParams, connection);
            // Any status but 200, including other 2xx codes such as 204, is treated as an error.
            int responseCode = connection.getResponseCode();
            if(responseCode != HttpURLConnection.HTTP_OK) {
                throw new HttpRequestException("http request error", responseCode);
            }

            InputStream ins = connection.getInputStream();

            String stringFromInputStream = getStringFromInputStream(ins);

            PrintLog.w(TAG, "get >>> response: " + stringFromInputStream);

            return stringFromInputStream;

        }catch (IOException e) {
            e.printStackTrace();
        }finally {
            // connection is still null when new URL or openConnection failed, hence the check
            // before disconnecting.
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Reached only after a caught IOException, since the try block otherwise returns or
        // throws.
        PrintLog.e(TAG, "get **************************** Request failed ****************************");
        return "";
    }
    
    /**
     *
     * @param requestParams HttpParam
     * @return String
     * @throws HttpRequestException
     */
    public String post(HttpParam requestParams) throws HttpRequestException {
        PrintLog.w(TAG, "post >>>" + requestParams);

        HttpURLConnection connection = null;
        String url = requestParams.getUrl();
        String query = requestParams.getQueryString();

        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setReadTimeout(HTTP_READ_TIMEOUT);
            connection.setConnectTimeout(HTTP_CONNECT_TIMEOUT);
            // setDoOutput must be true before getOutputStream, or the connection refuses to accept
            // a request body.
            connection.setDoOutput(true);
            connection.setDoInput(true);
            addHeader(requestParams, connection);

            OutputStream os = connection.getOutputStream();
            // The body is the form-encoded query from getQueryString, which is plain ASCII after
            // URL encoding, so the default-charset getBytes() does not alter it.
            os.write(query.getBytes());
            os.flush();
            os.close();

            // The status is read only after the body has been flushed and closed, so the request
            // is complete when it is sent.
            int responseCode = connection.getResponseCode();
            if(responseCode != HttpURLConnection.HTTP_OK) {
                throw new HttpRequestException("http request error", responseCode);
            }

            InputStream inputStream = connection.getInputStream();

            String stringFromInputStream = getStringFromInputStream(inputStream);

            PrintLog.w(TAG, "post >>> response: " + stringFromInputStream);

            return stringFromInputStream;

        }catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        PrintLog.e(TAG, "post **************************** Request failed ****************************");
        return "";
    }
    
    /**
     *
     * @param is InputStream
     * @return String
     */
    private String getStringFromInputStream(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 第一步：将流读到缓存中
        byte[] buffer = new byte[1024];
        int length = 0;
        // read returns -1 at end of stream; each pass copies up to 1024 bytes into the buffer
        // stream.
        while ((length = is.read(buffer)) != -1) {
            baos.write(buffer, 0, length);
        }
        // The caller's stream is closed here once drained; the collected bytes are then decoded
        // with the platform default charset.
        is.close();
        // 第二步：输出字符串
        String str = baos.toString();
        baos.close();
        return str;
    }
    
    /**
     * http header
     * @param requestParams HttpParam
     * @param connection HttpURLConnection
     */
    private void addHeader(HttpParam requestParams, HttpURLConnection connection) {
        // A null request, a null connection or an empty map adds no headers, and entries with null
        // values are skipped.
        if (requestParams != null && connection != null) {
            if (!requestParams.mHeaderMap.isEmpty()) {
                Iterator<Entry<String, Object>> iterator = requestParams.mHeaderMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Entry<String, Object> entry = iterator.next();
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (value != null) {
                        // addRequestProperty appends rather than replaces, but map keys are
                        // unique, so each header name is added once per request.
                        connection.addRequestProperty(key, value.toString());
                    }
                }
            }
        }
    }
}
