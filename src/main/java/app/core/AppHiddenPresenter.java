package app.core;

import com.torvetra.settings.bean.AppInfo;

import java.util.List;

/**
 * Applies one toggle, given the tapped app and the two lists it moves between.
 */
public interface AppHiddenPresenter {
    void handleItemClick(AppInfo currentAppInfo, List<AppInfo> visibleApps, List<AppInfo> hiddenApps);
}
