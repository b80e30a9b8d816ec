/*
 * Fetches activity and private-letter notifications for the current user each time the service is
 * started, and passes the replies to MessageHelper. HttpService sends the requests with
 * messageHandler, which holds the service weakly and forwards replies to dispatchMessage.
 * dispatchMessage routes each reply by request id. onCreate creates httpService and the handler
 * before onStartCommand uses them.
 */
package com.selrovan.usersdk;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

/**
 * 应用汇消息服务.
 */
public class YYHMessageService extends Service {
    public static final String ACTION = "com.selrovan.usersdk.YYHMessageService";

    /**
     * 静态内部类，避免内存泄漏
     */
    static class MessageHandler extends Handler {
        /**
         * A weak reference lets pending messages not keep the service alive; replies that arrive
         * after it is collected are dropped.
         */
        WeakReference<YYHMessageService> serviceRef;
        MessageHandler(YYHMessageService service) {
            serviceRef = new WeakReference<YYHMessageService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            YYHMessageService yyhMessageService = serviceRef.get();
            if (yyhMessageService != null) {
                yyhMessageService.dispatchMessage(msg);
            }
        }
    }

    private HttpService httpService;
    private MessageHandler messageHandler;

    /**
     * 请求当前用户的活动通知和私信通知
     */
    private void requestNotifications() {
        // With no current user, no request is sent.
        Account account = AccountManager.getCurrentUser();
        if (account != null) {
            String ticket = account.ticket;
            sendGetActivityNotification(ticket);
            sendGetPrivateLetterNotification(ticket);
        }
    }

    private void dispatchMessage(Message msg) {
        switch (msg.what) {
            // Only what value 1 is handled, and a message with a null obj is skipped.
            case 1:
                if (msg.obj == null) {
                    break;
                }

                HttpManager.QueuedRequest queuedRequest = (HttpManager.QueuedRequest) msg.obj;
                String content = (String) queuedRequest.result;

                int requestId = queuedRequest.requestId;
                switch (requestId) {
                    // Id 257 matches sendGetActivityNotification and 258 matches
                    // sendGetPrivateLetterNotification.
                    case 257:
                        // 通知消息--活动
                        MessageHelper.handleActivityNotification(getBaseContext(), content, false);
                        break;
                    case 258:
                        MessageHelper.handlePrivateLetterNotification(getBaseContext(), content, false);
                        break;
                }

                break;
        }
    }

    /* service Override Methods */
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only works when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        httpService = HttpService.getInstance(this);

        messageHandler = new MessageHandler(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.d("YYHMessageService", "message service start..");

        requestNotifications();
        
        // Returns the default start mode of Service.
        return super.onStartCommand(intent, flags, startId);
    }
    /* end of service Override Methods */


    public void sendGetActivityNotification(String ticket) {
        // A null or empty ticket sends nothing.
        if (!TextUtils.isEmpty(ticket)) {
            httpService.requestActivityNotification(messageHandler, 257, ticket);
        }
    }

    public void sendGetPrivateLetterNotification(String ticket) {
        if (!TextUtils.isEmpty(ticket)) {
            httpService.requestPrivateLetterNotification(messageHandler, 258, ticket);
        }
    }
}
