package app.core;

import java.util.List;

public interface AppListView {

    /**
     * Receives order items from VipOrderResponse, not installed apps.
     */
    void showAppList(List<VipOrderResponse.WareOrderItem> appList);
}
