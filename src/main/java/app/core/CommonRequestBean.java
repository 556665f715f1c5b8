/*
 * Holds the device and app fields shared by request bodies; subclasses such as SmsRequestBean and
 * VipBuyRequestBean set these protected fields directly.
 */
package app.core;

public class CommonRequestBean {
    protected String imei;
    protected String app_version;
    protected String godin_id;

    public String getApp_version() {
        return app_version;
    }

    public CommonRequestBean(String imei, String app_version, String godin_id) {
        this.imei = imei;
        this.app_version = app_version;
        this.godin_id = godin_id;
    }

    /**
     * SmsRequestBean and VipBuyRequestBean reach this constructor through their implicit super()
     * call, which leaves all three fields null until set.
     */
    public CommonRequestBean() {
    }

    public String getGodin_id() {
        return godin_id;
    }

    public String getImei() {
        return imei;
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
