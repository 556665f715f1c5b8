/*
 * Static helpers that format timestamps, build a semicolon-separated user-agent string from OS,
 * device and identifier values, pick a device identifier from the phone's IMEI or Wi-Fi MAC
 * address, and read version data from the package manager. The timestamp helpers chain:
 * currentTimestamp hands the shared DATE_FORMAT to formatNow, which passes the current clock time
 * to formatDate.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.torvetra.settings.SettingsApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUtils2 {
    /**
     * Yields fourteen digits, year through second, with no separators, in the default time zone.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
            "yyyyMMddHHmmss");

    public static String formatDate(long time, DateFormat dateFormat) {
        final String formatDateTime = dateFormat.format(new Date(time));
        return formatDateTime;
    }

    public static String formatNow(DateFormat dateFormat) {
        return formatDate(System.currentTimeMillis(), dateFormat);
    }

    public static String currentTimestamp() {
        return formatNow(DATE_FORMAT);
    }


    /**
     * Pieces are appended in this order: the literal Android, the OS version, manufacturer and
     * model joined by a hyphen, the device identifier, then the current epoch milliseconds. The
     * context is used only for the identifier lookup.
     */
    public static String buildUserAgent(Context context) {
        String userAgent = "Android" + ";";
        userAgent += SettingsApplication.getInstance().getOsVersion() + ";";
        userAgent += SettingsApplication.getInstance().getManufacturer() + "-"
                + SettingsApplication.getInstance().getModel();
        userAgent += AppUtils2.getDeviceIdentifier(context) + ";";
        userAgent += System.currentTimeMillis() + ";";
        return userAgent;
    }

    /**
     * Prefers the IMEI and falls back to the Wi-Fi MAC address; when both are null or empty it
     * returns a single space, never null.
     */
    public static String getDeviceIdentifier(Context context) {
        return !TextUtils.isEmpty(getImei(context)) ? getImei(context) : (!TextUtils
                .isEmpty(getMacAddress(context)) ? getMacAddress(context) : " ");
    }

    public static String getImei(Context context) {
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager yields null, which getDeviceIdentifier treats as empty.
        return manager != null ? manager.getDeviceId() : null;
    }

    public static String getMacAddress(Context context) {
        WifiManager manager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        // Stays null when there is no WifiManager, no connection info or no reported MAC address.
        String mac = null;
        if (manager != null) {
            WifiInfo wifiInfo = manager.getConnectionInfo();
            if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
                mac = wifiInfo.getMacAddress();
            }
        }
        return mac;
    }

    /**
     * 获取应用程序的版本号
     */
    public static int getVersionCode(Context context) {
        // Stays 1 when context is null or the package lookup fails, so callers get a number rather
        // than an exception.
        int versionCode = 1;
        if (context != null) {
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
                versionCode = pInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return versionCode;
    }

    public static String getAppVersionName(Context context) {
        // Needs a non-null context, because the package name is read before delegating.
        return getVersionNameOf(context, context.getPackageName());
    }

    /**
     * @param packageName 应用的包名
     * @return 该应用的版本名; 未安装该应用或 context 为 null 时返回 null
     */
    public static String getVersionNameOf(Context context, String packageName) {
        String versionName = null;
        if (context != null) {
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                        packageName, 0);
                versionName = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return versionName;
    }
}
