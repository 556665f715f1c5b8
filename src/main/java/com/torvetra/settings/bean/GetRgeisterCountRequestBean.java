/*
 * Request bean with five string fields: IMEI, app version, godin_id, activity_id and share_code.
 * This is GetShareCodeRequestBean's field set plus share_code.
 */
package com.torvetra.settings.bean;

public class GetRgeisterCountRequestBean {

    private String imei ;
    private String app_version ;
    private String godin_id ;
    /**
     * Held as a String here, while ActivityFuncRequestBean keeps activity_id as an int, so a value
     * moved between them needs converting, e.g. 7 to "7".
     */
    private String activity_id ;
    private String share_code ;

    public GetRgeisterCountRequestBean() {
       }

    /**
     * Fields are assigned in parameter order. All five parameters are Strings, so swapped
     * arguments still compile; pass them as imei, app_version, godin_id, activity_id, share_code.
     */
    public GetRgeisterCountRequestBean(String imei, String app_version, String godin_id, String activity_id, String share_code) {
        this.imei = imei;
        this.app_version = app_version;
        this.godin_id = godin_id;
        this.activity_id = activity_id;
        this.share_code = share_code;
    }

    public String getActivity_id() {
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

    public void setActivity_id(String activity_id) {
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

    @Override
    public String toString() {
        return "GetRgeisterCountRequestBean{" +
                "imei='" + imei + '\'' +
                ", app_version='" + app_version + '\'' +
                ", godin_id='" + godin_id + '\'' +
                ", activity_id='" + activity_id + '\'' +
                ", share_code='" + share_code + '\'' +
                '}';
    }
}
