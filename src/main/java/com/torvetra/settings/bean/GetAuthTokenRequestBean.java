/*
 * Request bean carrying a phone number, IMEI and app version as strings, all null until set.
 */
package com.torvetra.settings.bean;

public class GetAuthTokenRequestBean {

    private  String phone_num;
    private String imei;

    public String getApp_version() {
        return app_version;
    }

    public String getImei() {
        return imei;
    }

    public String getPhone_num() {
        return phone_num;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setPhone_num(String phone_num) {
        this.phone_num = phone_num;
    }

    @Override
    public String toString() {
        return "GetAuthTokenRequestBean{" +
                "phone_num='" + phone_num + '\'' +
                ", imei='" + imei + '\'' +
                ", app_version='" + app_version + '\'' +
                '}';
    }

    /**
     * Declared after the methods but still an ordinary field, used by toString and the app_version
     * accessors above.
     */
    private String app_version;


}
