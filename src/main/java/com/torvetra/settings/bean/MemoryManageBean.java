/*
 * Holds one app entry for a storage list: icon, label, package name, an int flag and an int
 * memorySize, filled either by the five-argument constructor or by setters after the empty one.
 */
package com.torvetra.settings.bean;

import android.graphics.drawable.Drawable;

public class MemoryManageBean {

    private Drawable icon;
    private String label;
    // 占用磁盘空间，也是在列表上显示的手机空间大小
    private int memorySize;
    // 判断是系统软件 还是 第三方
    private int flag;
    private String pkgName;

    /**
     * Leaves icon, label and pkgName null and both ints at 0 until setters run.
     */
    public MemoryManageBean() {

    }

    /**
     * The arguments come in the order icon, label, flag, pkgName, memorySize, which differs from
     * the field order; the two ints sit in the third and fifth places and are easy to swap at call
     * sites.
     */
    public MemoryManageBean(Drawable icon, String label, int flag, String pkgName, int memorySize) {
        this.icon = icon;
        this.label = label;
        this.flag = flag;
        this.pkgName = pkgName;
        this.memorySize = memorySize;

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

    public int getMemorySize() {
        return memorySize;
    }

    public String getPkgName() {
        return pkgName;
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

    public void setMemorySize(int memorySize) {
        this.memorySize = memorySize;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    @Override
    public String toString() {
        // memorySize is wrapped in quotes like the strings, so a size of 120 prints as
        // memorySize='120'.
        return "MemoryManageBean{" +
                "icon=" + icon +
                ", label='" + label + '\'' +
                ", flag=" + flag +
                ", pkgName='" + pkgName + '\'' +
                ", memorySize='" + memorySize + '\'' +
                '}';
    }
}
