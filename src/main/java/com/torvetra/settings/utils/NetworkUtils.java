/*
 * Reads connection type and availability from Android's ConnectivityManager and NetworkInfo.
 */
package com.torvetra.settings.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkUtils {
    /**
     * Returns 1 for ConnectivityManager.TYPE_WIFI and 0 for TYPE_MOBILE, but only when the network
     * is available; null, unavailable or any other type gives -1.
     */
    public static int getNetworkType(NetworkInfo netInfo) {
        Log.d("dev", "netInfo++ =" + (netInfo == null ? null : Integer.valueOf(netInfo.getType())));
        if (netInfo != null && netInfo.isAvailable()) {
            if (netInfo.getType() == 1) {
                return 1;
            }
            if (netInfo.getType() == 0) {
                return 0;
            }
        }
        return -1;
    }

    public static boolean isNetworkAvailable(Context ctx) {
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE. getActiveNetworkInfo
        // returns null when there is no active network, which reads as unavailable.
        NetworkInfo info = ((ConnectivityManager) ctx.getSystemService("connectivity")).getActiveNetworkInfo();
        if (info == null || !info.isAvailable()) {
            return false;
        }
        return true;
    }
}
