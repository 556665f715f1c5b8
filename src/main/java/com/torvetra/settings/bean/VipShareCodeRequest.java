/*
 * Holds a share-code request made of imei, app_version, godin_id, a share_code string and an int
 * activity_id. Values are set and read through plain accessors; there is only the default
 * constructor and no toString override.
 */
package com.torvetra.settings.bean;

public class VipShareCodeRequest {
    private String imei;
    private String app_version;
    private String godin_id;
    private String share_code;
    /**
     * This is an int here, while GetShareCountRequestBean keeps activity_id as a String, so moving
     * the value between the two needs a conversion.
     */
    private int activity_id;

    public int getActivity_id() {
        return activity_id;
    }

    public String getApp_version() {
        return app_version;
    }

    public String getGodin_id() {
        return godin_id;
    }

    public String getImei() {
        return imei;
    }

    public String getShare_code() {
        return share_code;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setGodin_id(String godin_id) {
        this.godin_id = godin_id;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setShare_code(String share_code) {
        this.share_code = share_code;
    }
}
