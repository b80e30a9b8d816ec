package com.selrovan.usersdk;

import android.os.Handler;
import android.text.TextUtils;

import com.dalvorio.http.HttpParam;
import com.dalvorio.http.HttpRequestException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求队列：在后台线程中发送请求，把结果交给Handler（what 1 成功，0 网络错误）
 */
public class HttpManager {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final com.dalvorio.http.HttpManager http = new com.dalvorio.http.HttpManager();

    /**
     * 一个排队的请求：请求号和返回的文本
     */
    public static class QueuedRequest {
        public int requestId;
        public Object result;

        QueuedRequest(int requestId) {
            this.requestId = requestId;
        }
    }

    void post(final HttpParam param, final Handler handler, final int requestId) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                QueuedRequest request = new QueuedRequest(requestId);
                int what = 0;
                try {
                    String result = http.post(param);
                    if (!TextUtils.isEmpty(result)) {
                        request.result = result;
                        what = 1;
                    }
                } catch (HttpRequestException e) {
                    LogUtils.e("HttpManager", e.getMessage());
                }
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(what, request));
                }
            }
        });
    }
}
