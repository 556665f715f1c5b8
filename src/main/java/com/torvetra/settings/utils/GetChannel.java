package com.torvetra.settings.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class GetChannel {
	/**
	 * Reads the "channel" meta-data value of this application, falling back to
	 * "torvetra" when the package cannot be found.
	 */
	public static String getChannels(Context context) {
		String CHANNKEL;
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// A missing "channel" key yields null rather than the fallback; "torvetra" is returned
			// only when the package lookup itself fails.
			CHANNKEL = appInfo.metaData.getString("channel");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			CHANNKEL = "torvetra";
		}
		return CHANNKEL;
	}
}
