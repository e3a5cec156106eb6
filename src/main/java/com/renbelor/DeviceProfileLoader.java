package com.renbelor;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

/**
 * Reads this device's decode profile from the video decoders that MediaCodecList lists.
 */
public class DeviceProfileLoader {
	/**
	 * The largest supported width and height of the video decoder whose product of the two is
	 * largest; 0x0 when there is none.
	 */
	public DeviceInfo selectProfile() {
		int width = 0;
		int height = 0;
		for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
			if (info.isEncoder()) continue;
			for (String type : info.getSupportedTypes()) {
				if (!type.startsWith("video/")) continue;
				MediaCodecInfo.VideoCapabilities caps = info.getCapabilitiesForType(type).getVideoCapabilities();
				if (caps == null) continue;
				int w = caps.getSupportedWidths().getUpper();
				int h = caps.getSupportedHeights().getUpper();
				if ((long) w * h > (long) width * height) {
					width = w;
					height = h;
				}
			}
		}
		return new DeviceInfo(Build.MODEL, Build.VERSION.SDK_INT, width, height);
	}
}
