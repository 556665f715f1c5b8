/*
 * Callback that receives the fetched list of purchase orders for display.
 */
package app.core;

import java.util.List;

public interface BuyVipRecordView {

    void showOrderList(List<VipOrderResponse.WareOrderItem> orderList);
}
