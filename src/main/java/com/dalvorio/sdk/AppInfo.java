/*
 * Plain holder for package, version, device and SIM details, without logic.
 */
package com.dalvorio.sdk;

public class AppInfo {
	public String packageName; // 包名

	public String versionName; // 版本号

	public String imei;

	public String simNumber;

	public String model;
	
	public String versionCode;
}
