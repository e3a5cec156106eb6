package com.renbelor;

/**
 * A device's decode profile: its model, SDK level and the largest size it decodes.
 */
public class DeviceInfo {
	private String model;
	private int sdkVersion;
	private int width;
	private int height;

	public DeviceInfo(String model, int sdkVersion, int width, int height) {
		this.model = model;
		this.sdkVersion = sdkVersion;
		this.width = width;
		this.height = height;
	}

	public int getPixelCount() {
		return width * height;
	}
}
