package app.core;

import com.torvetra.settings.bean.AppInfo;

import java.util.List;

/**
 * Loads apps for hiding. Results arrive through the listener as the already-hidden list plus the
 * full app list.
 */
public interface HiddenAppsModel {
    void load(HiddenAppsModelListener listener);

    void loadWithSelection(HiddenAppsModelListener listener, AppInfo selectApp, List<AppInfo> selected, List<AppInfo> unselected);

    interface HiddenAppsModelListener {
        void onLoaded(List<AppInfo> alreadyHidden, List<AppInfo> allApps);

        void onUpdated(List<AppInfo> alreadyHidden, List<AppInfo> allApps);
    }
}
