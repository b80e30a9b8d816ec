package com.fentenix.proxy;

/**
 * 代理配置
 */
public final class ProxyConfig {

	/**
	 * 代理提供者: 代理主机和端口号
	 */
	public static abstract class ProxyProvider {
		public abstract String getHost();

		public abstract int getPort();
	}
}
