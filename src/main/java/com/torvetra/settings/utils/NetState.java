/*
 * Static helpers that read Android connectivity: one checks whether the active network is usable,
 * and the other turns a NetworkInfo into a numeric mode.
 */
package com.torvetra.settings.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetState {

	public static boolean isNetworkAvailable(Context mContext) {

		ConnectivityManager connectivity = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// A null result means there is no active network, so it is treated the same as an
		// unavailable one.
		if (info == null || !info.isAvailable()) {
			return false;
		} else {
			return true;
		}
	}


	/**
	 * Returns 1 for Wi-Fi and 0 for mobile; returns -1 when info is null, unavailable or of any
	 * other type, such as Ethernet.
	 */
	public static int netMode(NetworkInfo info) {
		Log.d("chb", "netInfo++ ="
				+ ((info == null ? null : info.getType())));
		if (info == null || !info.isAvailable()) {
			return -1;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return 0;
		}
		return -1;
	}
	
	
}
