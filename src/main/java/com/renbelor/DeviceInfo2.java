package com.renbelor;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/**
 * Device and app facts for the playback report. edition is left for the host app to set; channel
 * is filled by VideoItem from the native library.
 */
public class DeviceInfo2 {
	public static String apiVersion;
	public static String deviceId;
	public static String deviceModel;
	public static String platform;
	public static String osVersion;
	public static String appName;
	public static String packageName;
	public static String appVersion;
	public static String edition;
	public static String channel;

	public static void initDeviceInfo(Context context) {
		apiVersion = "1.0";
		deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		deviceModel = Build.MODEL;
		platform = "Android";
		osVersion = Build.VERSION.RELEASE;
		packageName = context.getPackageName();
		PackageManager pm = context.getPackageManager();
		appName = String.valueOf(context.getApplicationInfo().loadLabel(pm));
		try {
			appVersion = pm.getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			appVersion = null;
		}
	}
}
