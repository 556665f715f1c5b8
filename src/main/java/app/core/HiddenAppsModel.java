/*
 * Loads the app list and toggles one app between the visible and hidden lists, reporting each
 * result through a listener that receives the hidden apps and all apps.
 */
package app.core;

import com.torvetra.settings.bean.AppInfo;

import java.util.List;

public interface HiddenAppsModel {
    void loadAppList(HiddenAppsModelListener listener);

    void toggleAppHidden(HiddenAppsModelListener listener, AppInfo selectApp, List<AppInfo> visibleApps, List<AppInfo> hiddenApps);

    interface HiddenAppsModelListener {
        void onAppListLoaded(List<AppInfo> alreadyHidden, List<AppInfo> allApps);

        void onAppToggled(List<AppInfo> alreadyHidden, List<AppInfo> allApps);
    }
}
