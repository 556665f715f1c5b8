/*
 * Callbacks to the purchase screen: the offer list, VIP status, payment result and order status.
 */
package app.core;

import java.util.ArrayList;

public interface BuyVipView {

    void showWareList(ArrayList<VipWareResponseBean.WareListBean> wareList);

    void onVipStatus(VipStatusResponse.VipStatusBody statusBody);

    void onBuyResult(VipBuyResponseBean.PayBody payBody);

    void onOrderStatus(int i);
}
