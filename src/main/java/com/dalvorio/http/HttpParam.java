/*
 * Holds a request's URL, headers and parameters for HttpManager. The header map is package-visible
 * so HttpManager reads it directly, while parameters stay private and leave only as the
 * URL-encoded query built by getQueryString. Both maps are HashMaps, so adding an existing key
 * replaces its value and iteration order is not insertion order.
 */
package com.dalvorio.http;

import com.dalvorio.Utils.PrintLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * HTTP
 */
public class HttpParam {
    private String mUrl;

    //HTTP HEADER
    Map<String, Object> mHeaderMap = new HashMap<String, Object>();

    //HTTP PARAM
    private Map<String, Object> mParamMap = new HashMap<String, Object>();

    /**
     * add http header
     * @param key String
     * @param value Object
     */
    public void addHeader(String key, Object value) {
        this.mHeaderMap.put(key, value);
    }

    /**
     * add param
     * @param key        String
     * @param value Object
     */
    public void addParam(String key, Object value) {
        mParamMap.put(key, value);
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    /**
     * get query param
     * @return
     */
    public String getQueryString() {
        StringBuilder builder = new StringBuilder("");
        Iterator<Entry<String, Object>> iterator = mParamMap.entrySet().iterator();
        // index counts pairs already written, so '&' goes before every pair but the first; null or
        // empty values are skipped without counting.
        int index = 0;

        while (iterator.hasNext()) {
            Entry<String, Object> entry = iterator.next();
            String key = entry.getKey();
            Object value = entry.getValue();

            if (value != null) {
                String valueStr = value.toString();
                if (!"".equals(valueStr)) {
                    try {
                        // Key and value are encoded separately, with spaces as '+', so {"q":"a
                        // b","n":1} yields "q=a+b&n=1" or "n=1&q=a+b" depending on map order.
                        key = URLEncoder.encode(key, "utf-8");
                        valueStr = URLEncoder.encode(valueStr, "utf-8");
                        if (index > 0) {
                            builder.append("&");
                        }
                        builder.append(key).append("=").append(valueStr);
                    } catch (UnsupportedEncodingException e) {
                        PrintLog.e("HttpRequest", "UnsupportedEncodingException: " + e.getMessage());
                    }
                    index++;
                }
            }
        }

        // Returns "" when no parameter has a non-empty value, which get() treats as no query at
        // all.
        return builder.toString();
    }

    @Override
    public String toString() {
        return "HttpParam{" +
                "mUrl='" + mUrl + '\'' +
                ", mHeaderMap=" + mHeaderMap +
                ", mParamMap=" + mParamMap +
                '}';
    }
}
