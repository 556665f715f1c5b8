/*
 * Holds shared constants: three integer codes, preference keys for password mode and for whether a
 * phone number was registered, and a settings name.
 */
package com.torvetra.settings.utils;

public interface Constant {
	public static final int APP_DEFAULT = 100;
	public static final int APP_NOT_DEFAULT = 101;
	public static final int APP_PKG_NULL = 99; 

	// 密码模型
	public static final String APP_PASSWORD_MODE = "com.torvetra.glauncher_password_mode";
	// 是否已经有注册过手机号
	public static final String REGIST_PHONE_NUM = "com.torvetra.glauncher_isFirstRegist";


	public static final String TORVETRA_SETTINGS = "g_settings";
}
