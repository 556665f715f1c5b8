/*
 * Describes one app row: its icon, display label, package name and a boolean status, all set by
 * the single four-argument constructor and changeable later through setters.
 */
package com.torvetra.settings.bean;

import android.graphics.drawable.Drawable;

public class InfomationManageBean {
    private Drawable mIcon;
    private String label;
    private String appPackName;
    private boolean status = true;

    /**
     * Stores the four values as given; the Drawable reference is assigned, not copied, so the bean
     * shares the icon object the caller passed in.
     */
    public InfomationManageBean(Drawable mIcon, String label, String appPackName, boolean status) {
        this.mIcon = mIcon;
        this.label = label;
        this.appPackName = appPackName;
        this.status = status;
    }

    public String getAppPackName() {
        return appPackName;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public String getLabel() {
        return label;
    }

    public boolean isStatus() {
        return status;
    }

    public void setAppPackName(String appPackName) {
        this.appPackName = appPackName;
    }

    public void setIcon(Drawable mIcon) {
        this.mIcon = mIcon;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Prints label under the key appName and shows the icon through the Drawable's own
        // toString.
        return "InfomationManageBean{" +
                "mIcon=" + mIcon +
                ", appName='" + label + '\'' +
                ", appPackName='" + appPackName + '\'' +
                ", status=" + status +
                '}';
    }
}
