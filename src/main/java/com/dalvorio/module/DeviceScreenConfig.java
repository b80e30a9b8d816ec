package com.dalvorio.module;

/**
 * 屏幕参数: 宽、高、密度
 */
public class DeviceScreenConfig {
	private String width, height, density;

	public DeviceScreenConfig(String width, String height, String density) {
		this.width = width;
		this.height = height;
		this.density = density;
	}

	public String getWidth() {
		return width;
	}

	public String getHeight() {
		return height;
	}

	public String getDensity() {
		return density;
	}
}
