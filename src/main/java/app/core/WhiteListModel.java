/*
 * Two operations whose results come back only through the listener: the first load and a toggle.
 * Both answer with two lists, so the caller receives the full picture after either step.
 */
package app.core;

import com.torvetra.settings.bean.AppInfo;

import java.util.List;

/**
 * Same shape as HiddenAppsModel: the listener receives the already-hidden apps and the full app
 * list.
 */
public interface WhiteListModel {
    void loadWhiteList(WhiteListModelListener listener);

    void toggleWhiteList(WhiteListModelListener listener, AppInfo selectApp, List<AppInfo> visibleApps, List<AppInfo> hiddenApps);

    interface WhiteListModelListener {
        void onWhiteListLoaded(List<AppInfo> alreadyHidden, List<AppInfo> allApps);

        void onWhiteListToggled(List<AppInfo> alreadyHidden, List<AppInfo> allApps);
    }
}
