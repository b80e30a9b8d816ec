package com.fentenix.proxy;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultProxyTest {

	@Test
	public void givesJavaProxySettings() {
		// The current values are saved so the JVM is left as found. An unset value is cleared
		// again instead of set.
		String host = System.getProperty("http.proxyHost");
		String port = System.getProperty("http.proxyPort");
		try {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "8118");
			ProxyConfig.ProxyProvider proxy = new DefaultProxy();
			assertEquals("127.0.0.1", proxy.getHost());
			// The port property string is returned as an int.
			assertEquals(8118, proxy.getPort());
		} finally {
			restore("http.proxyHost", host);
			restore("http.proxyPort", port);
		}
	}

	private static void restore(String key, String value) {
		if (value == null) {
			System.clearProperty(key);
		} else {
			System.setProperty(key, value);
		}
	}
}
