/*
 * Mutable holder filled through its setters. A new instance has every field null, so code that
 * reads the label, package or icon must allow for unset values.
 */
package com.torvetra.settings.bean;

import android.graphics.drawable.Drawable;

/**
 * An installed app as the lists show it: label, package and icon.
 */
public class AppInformation {
    private String appName;
    private String packageName;
    private Drawable drawable;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The icon is held as the Drawable object itself and is shared with whoever set it.
     */
    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}
