package com.fentenix.proxy;

import android.net.Proxy;

/**
 * 默认代理提供类
 */
final class DefaultProxy extends ProxyConfig.ProxyProvider {
	/**
	 * 获取默认代理主机
	 */
	@Override
	public final String getHost() {
		// 获取默认代理主机
		return Proxy.getDefaultHost();
	}

	/**
	 * 获取默认代理端口号
	 */
	@Override
	public final int getPort() {
		// 获取默认代理端口号
		return Proxy.getDefaultPort();
	}

}
