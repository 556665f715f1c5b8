/*
 * Sends messages to logcat at error level under the HighLight tag while enabled is true.
 */
package app.core;

import android.util.Log;

public class DebugLog {
    private static boolean enabled = true;
    private static final String TAG = "HighLight";

    public static void log(String m) {
        if (enabled) {
            Log.e(TAG, m);
        }
    }
}
