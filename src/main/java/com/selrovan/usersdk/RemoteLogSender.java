package com.selrovan.usersdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dalvorio.http.HttpParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 把日志发送到服务器。未发送成功的日志留在队列中，随下一次发送一起发出：
 * messages 是单条日志，sessions 是本地日志文件中的一批日志
 */
public class RemoteLogSender {

    private static RemoteLogSender instance;

    private final List<String> messages = new ArrayList<String>();
    private final List<String> sessions = new ArrayList<String>();
    /** 已发出、尚未返回的日志，不再重复发送 */
    private final List<String> inFlight = new ArrayList<String>();
    private final HttpService httpService;

    private RemoteLogSender(Context context) {
        httpService = HttpService.getInstance(context);
    }

    public static synchronized RemoteLogSender getInstance(Context context) {
        if (instance == null) {
            instance = new RemoteLogSender(context);
        }
        return instance;
    }

    /**
     * 发送一条日志（JSON对象）
     */
    public void send(String log) {
        flush(messages, log);
    }

    /**
     * 发送一批日志（JSON数组），发送成功后删除本地日志文件
     */
    public void sendBatch(String logs) {
        String batch = logs.trim();
        flush(sessions, batch.substring(1, batch.length() - 1));
    }

    public synchronized void deleteAllSessions() {
        sessions.clear();
    }

    public synchronized void deleteAllMessages() {
        messages.clear();
    }

    private synchronized void flush(final List<String> pending, String logs) {
        pending.add(logs);
        final List<String> sending = new ArrayList<String>(pending);
        sending.removeAll(inFlight);
        inFlight.addAll(sending);
        HttpParam param = httpService.createParam("log");
        param.addParam("logs", "[" + TextUtils.join(",", sending) + "]");
        httpService.post(param, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                HttpManager.QueuedRequest request = (HttpManager.QueuedRequest) msg.obj;
                ApiResponse response = msg.what == 1 ? ResponseParser.parse((String) request.result) : null;
                synchronized (RemoteLogSender.this) {
                    inFlight.removeAll(sending);
                }
                if (response != null && response.code == 0) {
                    synchronized (RemoteLogSender.this) {
                        pending.removeAll(sending);
                    }
                    if (pending == sessions) {
                        YYHLogUtils.deleteLogFile();
                    }
                }
            }
        }, 0);
    }
}
