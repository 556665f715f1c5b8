package com.torvetra.settings.utils;

/**
 * What values sent to Handlers. DataToServer sends the last three for status codes 000001 to
 * 000003.
 */
public class HanderMsgCode {

	/*远程调用异常*/
	public static final int WHAT_ON_ERROR = 40001;

	/*JNI调用异常*/
	public static final int WHAT_ON_JNI_ERROR = 40003;

	/*授权码错误*/
	public static final int AUTH_CODE_ERROR = 40005;

    /*软件版本错误*/
    public static final int VERSION_ERROR = 40007;

    /*短时间内重复获取授权码*/
    public static final int INTERVAL_TIME_SHORT = 40009;

    /*授权码已过期。 The authorization code is out of date*/
    public static final int SMS_CODE_EXPIRED = 40011;
}
