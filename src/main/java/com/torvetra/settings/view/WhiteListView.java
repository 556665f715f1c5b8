/*
 * Callback contract for the white-list screen; each call passes both lists.
 */
package com.torvetra.settings.view;

import com.torvetra.settings.bean.AppInfo;

import java.util.List;

/**
 * The screen of two app lists: told once they are loaded and again after each move.
 */
public interface WhiteListView {

    /**
     * Both lists arrive together, so the screen can fill the header and the main list in one step.
     */
    void onAppsLoaded(List<AppInfo> headerApps, List<AppInfo> mainApps);

    void onAppsChanged(List<AppInfo> headerApps, List<AppInfo> mainApps);
}
