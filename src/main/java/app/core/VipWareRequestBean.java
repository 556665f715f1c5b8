/*
 * Adds a channel to the device and version fields inherited from CommonRequestBean; the
 * constructor sets those inherited fields directly.
 */
package app.core;

/**
 * The offer-list request: device, app version and the sales channel.
 */
public class VipWareRequestBean extends CommonRequestBean {
    private String channel;

    public VipWareRequestBean(String imei, String app_version, String channel) {
        this.imei = imei;
        this.app_version = app_version;
        this.channel = channel;
    }
}
