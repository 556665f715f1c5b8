/*
 * Mutable holder for one update check. checkUpdate sends appType and versionCode, and on success
 * requestUpdate writes statusCode, statusMsg, url, versionName and updateMsg before passing the
 * object to UpdateListener.onSuccess. appName, updateTime, fileSize, releaseNotes and apkMd5 are
 * not set by ApiClient.
 */
package com.torvetra.settings.utils;

public class UpdateInfo {
    private String appName;
    /**
     * Sent as app_type in the update request.
     */
    private String appType;
    /**
     * Sent as version_code; kept as a string, not a number.
     */
    private String versionCode;
    private String versionName;
    /**
     * Download address taken from the reply body on success.
     */
    private String url;
    /**
     * Server head status, "000000" after a successful check.
     */
    private String statusCode;
    private String statusMsg;
    /**
     * Update text from the reply body.
     */
    private String updateMsg;
    private String updateTime;
    private String fileSize;
    private String releaseNotes;
    private String apkMd5;

    public String getUpdateMsg() {
        return updateMsg;
    }

    public void setUpdateMsg(String updateMsg) {
        this.updateMsg = updateMsg;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getReleaseNotes() {
        return releaseNotes;
    }

    public void setReleaseNotes(String releaseNotes) {
        this.releaseNotes = releaseNotes;
    }

    public String getApkMd5() {
        return apkMd5;
    }

    public void setApkMd5(String apkMd5) {
        this.apkMd5 = apkMd5;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }


    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }


    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }
}
