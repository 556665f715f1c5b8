/*
 * Holds one row of an app-management list: icon, label, package name, an int flag and an int
 * state, filled either by the five-argument constructor or by setters after the empty one.
 */
package com.torvetra.settings.bean;

import android.graphics.drawable.Drawable;

public class SettingsAppManageLvItem {

    /*
     * 应用图标
     */
    private Drawable icon;
    /*
     * 应用名称
     */
    private String label;
    /*
     * 判断移动或安装在系统
     */
    private int flag;
    /*
     * 应用包名
     */
    private String pkgName;
    /*
     * 判断应用是否运行在沙箱中
     */
    private int state;


    /**
     * Leaves the references null and both ints at 0 until setters run.
     */
    public SettingsAppManageLvItem() {
    }

    /**
     * Takes the same argument order as MemoryManageBean's constructor, with state as the last int
     * in place of a memory size; values are stored without checks.
     */
    public SettingsAppManageLvItem(Drawable icon, String label, int flag,
                                   String pkgName, int state) {
        super();
        this.icon = icon;
        this.label = label;
        this.flag = flag;
        this.pkgName = pkgName;
        this.state = state;
    }

    public int getFlag() {
        return flag;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getState() {
        return state;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order and shows the icon through the Drawable's
        // toString.
        return "SettingsAppManageLvItem{" +
                "icon=" + icon +
                ", label='" + label + '\'' +
                ", flag=" + flag +
                ", pkgName='" + pkgName + '\'' +
                ", state=" + state +
                '}';
    }
}
