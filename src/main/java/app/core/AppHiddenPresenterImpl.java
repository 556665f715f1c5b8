package app.core;

import com.torvetra.settings.bean.AppInfo;
import com.torvetra.settings.view.HiddenAppsView;

import java.util.List;

/**
 * Links AppListInteractor to HiddenAppsView. Loading starts in the constructor, so the view must
 * already accept onAppsLoaded.
 */
public class AppHiddenPresenterImpl implements AppListCallback, HiddenAppsModel.HiddenAppsModelListener {
    private static final String tag = "AppHiddenPresenterImpl";
    private HiddenAppsView view;
    private HiddenAppsModel model;

    public AppHiddenPresenterImpl(HiddenAppsView callback) {
        this.view = callback;
        model = new AppListInteractor();
        model.loadAppList(this);
    }

    /**
     * Forwards the tapped app and both lists to toggleAppHidden. Results come back through
     * onAppsUpdated.
     */
    @Override
    public void onResult(AppInfo currentAppInfo, List<AppInfo> hiddenApps, List<AppInfo> visibleApps) {
        model.toggleAppHidden(this,currentAppInfo,hiddenApps, visibleApps);
    }

    @Override
    public void onHiddenAppsLoaded(List<AppInfo> hiddenApps, List<AppInfo> visibleApps) {
        view.onAppsLoaded(hiddenApps,visibleApps);
    }

    @Override
    public void onAppsUpdated(List<AppInfo> hiddenApps, List<AppInfo> visibleApps) {
        view.onAppsUpdated(hiddenApps,visibleApps);
    }
}
