/*
 * Carries the four string values of a share-count request (imei, app_version, godin_id and
 * activity_id) with a full-argument constructor, an empty one for filling by setters, and plain
 * getters and setters.
 */
package com.torvetra.settings.bean;

public class GetShareCountRequestBean {
    private String imei;
    private String app_version;
    private String godin_id;//用户ID
    private String activity_id;//活动id

    /**
     * Leaves all four fields null until the setters run.
     */
    public GetShareCountRequestBean() {
    }

    /**
     * Assigns each argument as given, with no null or format checks, so a null argument stays null
     * and shows as 'null' in toString.
     */
    public GetShareCountRequestBean(String imei, String app_version, String godin_id, String activity_id) {
        this.imei = imei;
        this.app_version = app_version;
        this.godin_id = godin_id;
        this.activity_id = activity_id;
    }

    @Override
    public String toString() {
        // Builds a one-line dump that wraps each value in single quotes; for example, imei set to
        // "123" appears as imei='123'.
        return "GetShareCodeRequestBean{" +
                "imei='" + imei + '\'' +
                ", app_version='" + app_version + '\'' +
                ", godin_id='" + godin_id + '\'' +
                ", activity_id='" + activity_id + '\'' +
                '}';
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
}
