package com.dalvorio.background.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 游戏退到后台时保持运行的服务 (ZQSDK.startService 启动, stopService 停止)
 */
public class GameService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
