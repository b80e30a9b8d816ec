package com.dalvorio.Utils;

/**
 * 其他共享参数
 */
public class Other {
    /** 测试日志的附加值 (logTest 的 log_value) */
    public static String logParam = "";
}
