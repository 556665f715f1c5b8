/*
 * Purchase request body: the common device and app fields plus a ware_id.
 */
package app.core;

public class VipBuyRequestBean extends CommonRequestBean{
    String ware_id;

    public VipBuyRequestBean() {
    }

    public String getWare_id() {
        return ware_id;
    }

    public void setWare_id(String ware_id) {
        this.ware_id = ware_id;
    }
}
