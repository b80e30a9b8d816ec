package com.fentenix.utils;

/**
 * 全局配置
 */
public final class Config {
	/** 调试开关 */
	public static boolean DEBUG = false;
}
