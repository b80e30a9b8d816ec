package com.dalvorio.background.service;

/**
 * 独立进程 (:game) 中的后台服务, 与 GameService 相同 (ZQSDK.startService 启动, stopService 停止)
 */
public class GameProcessService extends GameService {
}
