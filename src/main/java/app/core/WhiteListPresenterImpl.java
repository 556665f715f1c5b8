/*
 * Connects the white-list screen to its model. The constructor starts the first load at once, item
 * clicks go to toggleWhiteList, and both model callbacks pass their two lists to the view in the
 * order received.
 */
package app.core;

import com.torvetra.settings.bean.AppInfo;
import com.torvetra.settings.view.WhiteListView;

import java.util.List;

/**
 * Same shape as AppHiddenPresenterImpl but backed by WhiteListInteractor. The log tag string is
 * shared with that class.
 */
public class WhiteListPresenterImpl implements AppHiddenPresenter, WhiteListModel.WhiteListModelListener {
    private static final String tag = "AppHiddenPresenterImpl";
    private WhiteListView view;
    private WhiteListModel model;

    public WhiteListPresenterImpl(WhiteListView callback) {
        this.view = callback;
        model = new WhiteListInteractor();
        // Loading starts inside the constructor, so no separate call is needed to fill the screen.
        model.loadWhiteList(this);
    }

    /**
     * The two lists are apps to add to and apps to remove from the white list. They reach
     * toggleWhiteList unchanged.
     */
    @Override
    public void handleItemClick(AppInfo currentAppInfo, List<AppInfo> newWhiteApps, List<AppInfo> cancelWhiteApps) {
        model.toggleWhiteList(this, currentAppInfo, newWhiteApps, cancelWhiteApps);
    }

    @Override
    public void onWhiteListLoaded(List<AppInfo> hiddenApps, List<AppInfo> visibleApps) {
        view.onAppsLoaded(hiddenApps,visibleApps);
    }

    @Override
    public void onWhiteListToggled(List<AppInfo> hiddenApps, List<AppInfo> visibleApps) {
        // After a toggle, both lists reach the view through onAppsChanged rather than
        // onAppsLoaded.
        view.onAppsChanged(hiddenApps,visibleApps);
    }
}
