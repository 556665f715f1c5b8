/*
 * Carries the imei, app_version and godin_id values shared by every request body. The fields are
 * protected so subclass constructors can assign them directly.
 */
package app.apps;

public class BaseRequest {
    protected String imei;
    protected String app_version;
    protected String godin_id;

    /**
     * Leaves all three fields null. Subclasses that set fields themselves, such as SmsRequest,
     * rely on it.
     */
    public BaseRequest() {
    }

    public BaseRequest(String imei, String app_version, String godin_id) {
        this.imei = imei;
        this.app_version = app_version;
        this.godin_id = godin_id;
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
