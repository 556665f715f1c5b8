/*
 * Pairs a pretend display name with an icon path string.
 */
package com.torvetra.settings.bean;

public class AppPretendInfo {
    private String pretendName;
    private String iconPath;
    /**
     * This is the only constructor, so both values must be supplied up front. The setters can
     * replace them later, and null is accepted.
     */
    public AppPretendInfo(String pretendName, String iconPath) {
        this.pretendName = pretendName;
        this.iconPath = iconPath;
    }
    public String getIconPath() {
        return iconPath;
    }
    public String getPretendName() {
        return pretendName;
    }
    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }
    public void setPretendName(String pretendName) {
        this.pretendName = pretendName;
    }
    @Override
    public String toString() {
        return "AppPretendInfo{" +
                "pretendName='" + pretendName + '\'' +
                ", iconPath='" + iconPath + '\'' +
                '}';
    }
}
