/*
 * Android Application subclass that publishes itself through the static getInstance() once
 * onCreate runs. On start it loads version data, registers CrashHandler and passes BuildConfig's
 * base URL and API path to Config. It also holds app-wide values set by other code: version,
 * channel, a cached IMEI and update info. Device facts come from Build and a lazily fetched
 * TelephonyManager.
 */
package com.torvetra.settings;

import app.core.Config;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.torvetra.settings.utils.CrashHandler;

public class SettingsApplication extends Application {
    private static final String TAG = SettingsApplication.class.getSimpleName();
    /**
     * Static handle assigned in onCreate. getInstance() returns null until the framework has run
     * onCreate, for example when called from a static initializer.
     */
    private static SettingsApplication instance = null;
    public static SettingsApplication getInstance() {
        return instance;
    }
    /**
     * Plain cache that is filled only through setImeiCache. getImei() neither reads nor updates
     * it.
     */
    private String imeiCache = null;
    /**
     * Package-private and not assigned anywhere in this class.
     */
    String appTag;
    private String versionName;//版本名
    private int versionCode;  //版本号
    private String channel = null; //渠道
    /** The newer version the update check found, and where to download it. */
    private String newVersion;
    private String downLoadPath;
    /**
     * Fetched lazily by getTelephonyManager() and reused after the first call.
     */
    private TelephonyManager telephonyManager;

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * Reads the version of the com.torvetra.torvetra_private_space package, not this app's own. If
     * that package is missing, the exception is only printed and versionName and versionCode keep
     * their earlier values (null and 0 at startup).
     */
    public void loadVersionInfo(Context context){

        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo;
            packageInfo = pm.getPackageInfo("com.torvetra.torvetra_private_space", 0);
            this.versionName = packageInfo.versionName;
            setVersionName(versionName);
            this.versionCode = packageInfo.versionCode;
            setVersionCode(versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
    public String getVersionName() {
        return versionName;
    }
    public void setImeiCache(String imeiCache) {
        this.imeiCache = imeiCache;
    }
    public int getVersionCode() {
        return versionCode;
    }
    public void setChannel(String channel) {
        this.channel = channel;
    }
    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }
    public void setDownLoadPath(String downLoadPath) {
        this.downLoadPath = downLoadPath;
    }
    public String getImeiCache() {
        return imeiCache;
    }
    public String getChannel() {
        return channel;
    }

    /**
     * Queries TelephonyManager on every call, through the cached manager. The result is not stored
     * in imeiCache.
     */
    public String getImei(){
        return getTelephonyManager().getDeviceId();
    }
    public String getModel(){
         return android.os.Build.MODEL;
    }
    public String getManufacturer(){
        return Build.MANUFACTURER;
    }
    /**
     * Returns a fixed literal that is not read from the device or SIM.
     */
    public String getDefaultPhoneNumber(){
        return "111111111111";
    }
    /**
     * Returns a fixed literal, with no locale or SIM lookup.
     */
    public String getCountryCode(){
        return "+86";
    }
    public String getOsVersion(){
        return android.os.Build.VERSION.RELEASE;
    }
    public TelephonyManager getTelephonyManager(){
        // The first call resolves the service from the application context, and later calls return
        // the stored field.
        if(telephonyManager == null){
            telephonyManager = (TelephonyManager) getApplicationContext().
                    getSystemService(Application.TELEPHONY_SERVICE);
        }
        return telephonyManager;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the calls below, so anything they run that calls getInstance() gets this
        // object rather than null.
        instance = this;
        loadVersionInfo(this);

        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(this);

        // Passes BuildConfig's base URL and API path with false as the third argument. This runs
        // after the crash handler has been registered.
        Config.getInstance().setConfig(BuildConfig.BASE_URL,BuildConfig.API_PATH,false);

    }
}
