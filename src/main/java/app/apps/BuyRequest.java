/*
 * Adds ware_id to the shared request fields as the body of VipApi.BuyApi.buyVip.
 */
package app.apps;

public class BuyRequest extends BaseRequest {
    String ware_id;

    public String getWare_id() {
        return ware_id;
    }

    public void setWare_id(String ware_id) {
        this.ware_id = ware_id;
    }
}
