/*
 * Callbacks VipStatusPresenter uses to show VIP details and report activation.
 */
package app.core;

import com.torvetra.settings.bean.VipInfoBean;

public interface VipStatusView {

    void showVipInfo(VipInfoBean vipInfoBean);

    void onVipActivated();
}
