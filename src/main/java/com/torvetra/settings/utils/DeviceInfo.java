/*
 * Static helpers that read device facts through Android system services: an identifier from the
 * telephony device ID or else the Wi-Fi MAC address, the default display size, and the app's
 * version code. They also hold a shared Handler slot and write bitmaps to JPEG files. The IMEI and
 * MAC lookups go through the SettingsApplication instance, so that application object must exist
 * before they are called.
 */
package com.torvetra.settings.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.torvetra.settings.SettingsApplication;

import java.io.File;
import java.io.FileOutputStream;

public class DeviceInfo {

	private static final String TAG = DeviceInfo.class.getSimpleName();
	private static Handler handler;

	public static boolean isValid(int x, int y, int... event) {
		return true;
	}

	/**
	 * Tries the telephony device ID first, then the MAC address, and returns an empty string
	 * rather than null when neither is available.
	 */
	public static String getDeviceIdentifier() {
		String imei = getImei();
		if (!TextUtils.isEmpty(imei)) {
			return imei;
		} else if (!TextUtils.isEmpty(getMacAddress())) {
			return getMacAddress();
		}
		return "";
	}

	/**
	 * Both values come from the default display of the window service, in pixels, returned in the
	 * order width then height.
	 */
	public static int[] getScreenSize(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		return new int[] { width, height }; // {width,height}
	}

	/**
	 * 获取版本号
	 */
	public static int getVersionCode(Context context) {
		// A null context, or a package name the manager cannot find, yields 1.
		if (null == context)
			return 1;
		int versionCode = 1;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionCode;
	}

	public static Handler getHandler() {
		return handler;
	}

	/**
	 * A null argument is ignored, so this method cannot clear a handler once one is set.
	 */
	public static void setHandler(Handler handler) {
		if (handler != null) {
			DeviceInfo.handler = handler;
		}
	}

	/**
	 * 将位图数据保存到文件中
	 * 
	 * @param b
	 *            位图
	 * @param absPath
	 *            绝对路径
	 */
	public static void saveBitmap(Bitmap b, String absPath) {
		if (TextUtils.isEmpty(absPath)) {
			return;
		}
		if (b == null)
			return;
		// Writes at JPEG quality 100 and replaces any existing file at the path; any failure is
		// printed and swallowed, so the caller gets no signal.
		try {
			File f = new File(absPath);
			FileOutputStream fOut = null;
			fOut = new FileOutputStream(f);
			b.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the telephony service is missing or reports no device ID.
	 */
	public static String getImei() {
		String imei = null;
		TelephonyManager tm = (TelephonyManager) SettingsApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE); // 取出IMEI
		if (tm != null) {
			imei = tm.getDeviceId();
		}
		return imei;
	}

	/**
	 * Stays null unless the current connection info reports a non-empty MAC address.
	 */
	public static String getMacAddress() {
		String macAddress = null;
		WifiManager wifi = (WifiManager) SettingsApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifi != null) {
			WifiInfo info = wifi.getConnectionInfo();
			if (info != null && !TextUtils.isEmpty(info.getMacAddress())) {
				macAddress = info.getMacAddress();
			}
		}
		return macAddress;
	}
}
