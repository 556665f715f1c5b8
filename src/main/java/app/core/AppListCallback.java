/*
 * Delivers one app together with its sub-apps and uninstalled apps.
 */
package app.core;

import com.torvetra.settings.bean.AppInfo;

import java.util.List;

public interface AppListCallback {
    void onResult(AppInfo app, List<AppInfo> SubApps, List<AppInfo> unInstalledApps);
}
