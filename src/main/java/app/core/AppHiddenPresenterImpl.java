/*
 * Connects a hidden-apps view to an AppListInteractor: the constructor starts loading the app list
 * at once, and both the load result and each toggle result come back through the listener methods,
 * which pass the hidden and visible lists straight to the view.
 */
package app.core;

import com.torvetra.settings.bean.AppInfo;
import com.torvetra.settings.view.HiddenAppsView;

import java.util.List;

public class AppHiddenPresenterImpl implements AppHiddenPresenter, HiddenAppsModel.HiddenAppsModelListener {
    private static final String tag = "AppHiddenPresenterImpl";
    private HiddenAppsView view;
    private HiddenAppsModel model;

    public AppHiddenPresenterImpl(HiddenAppsView callback) {
        this.view = callback;
        model = new AppListInteractor();
        // The view is assigned first because the load result is forwarded to it through this
        // presenter.
        model.loadAppList(this);
    }

    @Override
    public void handleItemClick(AppInfo currentAppInfo, List<AppInfo> visibleApps, List<AppInfo> hiddenApps) {
        model.toggleAppHidden(this,currentAppInfo,visibleApps, hiddenApps);
    }

    @Override
    public void onAppListLoaded(List<AppInfo> hiddenApps, List<AppInfo> visibleApps) {
        view.onAppsLoaded(hiddenApps,visibleApps);
    }

    @Override
    public void onAppToggled(List<AppInfo> hiddenApps, List<AppInfo> visibleApps) {
        view.onAppsChanged(hiddenApps,visibleApps);
    }
}
