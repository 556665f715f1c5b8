/*
 * Static helpers over android.util.Log that build messages with String.format. ENABLED gates only
 * the info, debug and warning output. Error, formatted error, verbose and stack-trace logging
 * always write.
 */
package app.core;

import android.util.Log;

public class Logger {

	public static boolean ENABLED = true;

	public static String getStackTrace(Throwable t) {
		return Log.getStackTraceString(t);
	}

	public static void logStackTrace(String tag) {
		// The new Exception captures the current stack, so this logs where it was called from
		// without any error having occurred.
		Log.e(tag, getStackTrace(new Exception()));
	}

	public static void logInfo(String tag, String format, Object... args) {
		if (ENABLED) {
			Log.i(tag, String.format(format, args));
		}
	}

	public static void logError(String tag, Throwable e) {
		Log.e(tag, getStackTrace(e));
	}

	public static void logDebug(String tag, String format, Object... args) {
		if (ENABLED) {
			Log.d(tag, String.format(format, args));
		}
	}


	public static void logWarning(String tag, String format, Object... args) {
		if (ENABLED) {
			Log.w(tag, String.format(format, args));
		}
	}

	public static void logErrorFormatted(String tag, String format, Object... args) {
		Log.e(tag, String.format(format, args));
	}

	public static void logVerbose(String tag, String format, Object... args) {
		Log.v(tag, String.format(format, args));
	}


}
