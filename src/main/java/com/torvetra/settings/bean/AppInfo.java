/*
 * Holds one app's display name, a name_py string, package name, Drawable icon and hidden flag.
 */
package com.torvetra.settings.bean;

import android.graphics.drawable.Drawable;

public class AppInfo {
    private String name_py;
    private String name;
    private String appPackage;
    private boolean isHidden;
    private Drawable icon;

    public AppInfo() {
    }

    /**
     * Leaves name_py null; it is filled only through setName_py.
     */
    public AppInfo(String name, String appPackage, Drawable icon,boolean isHidden) {
        this.name = name;
        this.appPackage = appPackage;
        this.icon = icon;
        this.isHidden = isHidden;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getName_py() {
        return name_py;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    /**
     * Setter for isHidden, named without the is prefix so that it pairs with the isHidden()
     * getter.
     */
    public void setHidden(boolean hidden) {
        isHidden = hidden;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setName_py(String name_py) {
        this.name_py = name_py;
    }

    @Override
    public String toString() {
        // The icon is printed through Drawable's own toString, which describes the object rather
        // than its pixels.
        return "AppInfo{" +
                "name_py='" + name_py + '\'' +
                ", name='" + name + '\'' +
                ", appPackage='" + appPackage + '\'' +
                ", icon=" + icon +
                ", isHidden=" + isHidden +
                '}';
    }
}
