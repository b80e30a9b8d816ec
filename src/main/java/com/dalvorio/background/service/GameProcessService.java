package com.dalvorio.background.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 独立进程 (:game) 中的后台服务 (ZQSDK.startService 启动, stopService 停止)
 */
public class GameProcessService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
