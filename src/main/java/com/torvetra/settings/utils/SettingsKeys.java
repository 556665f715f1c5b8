/*
 * Shared constants: the settings file name, several broadcast action strings, the private-space
 * package name and a few integer codes.
 */
package com.torvetra.settings.utils;

public interface SettingsKeys {

	public static final String SETTINGS_FILE = "g_settings";

	public static final String PASSWORD_MODE_ACTION = "com.torvetra.glauncher_password_mode";

	public static final String FIRST_REGIST_ACTION = "com.torvetra.glauncher_isFirstRegist";

	public static final String UNINSTALL_ACTION = "com.torvetra.uninstall";

	public static final String CLEAR_DATA_ACTION = "com.torvetra.clear_data";

	/**
	 * LogoutReceiver names this package when it starts the stub service on logout.
	 */
	public static final String PRIVATE_SPACE_PACKAGE = "com.torvetra.torvetra_private_space";

	public static final int CODE_99 = 99;

	public static final int CODE_100 = 100;

	public static final int CODE_101 = 101;

	public static final int CODE_4370 = 4370;

	public static final int CODE_4371 = 4371;

}
