/*
 * Holds two fixed integer request codes as public constants.
 */
package com.torvetra.settings.utils;

public class RequestCodes {

	public static final int CODE_PRIMARY = 101010;
	public static final int CODE_SECONDARY = 101011;

}
