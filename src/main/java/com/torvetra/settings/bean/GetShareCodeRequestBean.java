/*
 * Request bean with four string fields: IMEI, app version, godin_id and activity_id. All four stay
 * null when the no-argument constructor is used.
 */
package com.torvetra.settings.bean;

public class GetShareCodeRequestBean {

    private String imei ;
    private String app_version ;
    private String godin_id ;
    private String activity_id ;

    public GetShareCodeRequestBean() {
    }

    /**
     * All four parameters are Strings, so the compiler does not catch swapped arguments. Keep the
     * order imei, app_version, godin_id, activity_id.
     */
    public GetShareCodeRequestBean(String imei, String app_version, String godin_id, String activity_id) {
        this.imei = imei;
        this.app_version = app_version;
        this.godin_id = godin_id;
        this.activity_id = activity_id;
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

    @Override
    public String toString() {
        return "GetShareCodeRequestBean{" +
                "imei='" + imei + '\'' +
                ", app_version='" + app_version + '\'' +
                ", godin_id='" + godin_id + '\'' +
                ", activity_id='" + activity_id + '\'' +
                '}';
    }
}
