/*
 * Callbacks that SettingsMainPresenter uses to update the settings screen's VIP display.
 */
package app.vip;

import com.torvetra.settings.bean.VipInfoBean;

public interface SettingsMainView {
    
    void showVipInfo(VipInfoBean vipInfo);

    void onVipActivated();
}
