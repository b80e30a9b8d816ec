package com.dalvorio.http;

/**
 * HTTP 请求失败 (非 200 状态码)
 */
public class HttpRequestException extends Exception {

    public HttpRequestException(String message, int code) {
        super(message + ": " + code);
    }
}
