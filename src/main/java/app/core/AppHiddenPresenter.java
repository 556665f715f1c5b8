package app.core;

import com.torvetra.settings.bean.AppInfo;

import java.util.List;

/**
 * Applies one toggle, given the tapped app and both resulting lists.
 */
public interface AppHiddenPresenter {
    void handleItemClick(AppInfo currentAppInfo, List<AppInfo> newHiddenApps, List<AppInfo> newVisibleApps);
}
