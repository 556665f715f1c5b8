/*
 * Hands out the private PRIVACY_ACCOUNT SharedPreferences of the application singleton, looked up
 * again on every getPrefs call.
 */
package com.torvetra.settings.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvetra.settings.SettingsApplication;

public class AccountPrefs {
	static SharedPreferences prefs;
	private static final String PREFS_NAME = "PRIVACY_ACCOUNT";
	public static SharedPreferences getPrefs() {
		return SettingsApplication.getInstance().getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
	}
}
