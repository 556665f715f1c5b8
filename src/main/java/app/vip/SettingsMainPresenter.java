/*
 * Keeps the settings main screen's VIP information current. refreshVipStatus fetches the user's
 * VIP status, saves it through VipDataManager, shows a summary on SettingsMainView and calls
 * onVipActivated when the returned activate value is 1. A ContentObserver on
 * VipDataManager.VIP_URI reloads the stored VipInfoBean for the godin_id kept in preferences
 * whenever a change is notified for that URI. registerObserver and unregisterObserver are meant to
 * be called as a pair.
 */
package app.vip;

import android.content.ContentValues;
import android.database.ContentObserver;
import android.os.Handler;
import android.util.Base64;

import com.torvetra.settings.SettingsApplication;
import com.torvetra.settings.bean.UserInfo;
import com.torvetra.settings.bean.VipInfoBean;
import com.torvetra.settings.utils.LogUtil;
import com.torvetra.settings.utils.RefreshError;
import com.torvetra.settings.utils.SpUtil;
import com.torvetra.settings.utils.StringUtil;
import com.torvetra.settings.utils.TokenUtil;

public class SettingsMainPresenter extends BasePresenter<SettingsMainView> {
    
    String logTag = "SettingsMainPresenter";
    
    HostActivity activity;
    
    public SettingsMainPresenter(HostActivity activity) {
        this.activity = activity;
    }
    
    /**
     * The request and header handling match BuyVipPresenter.refreshVipStatus; they differ in what
     * the view is told.
     */
    public void refreshVipStatus() {
        UserInfo userInfo = VipDataManager.getInstance().getUserInfo();
        if(userInfo == null){
            LogUtil.error(logTag, "---------onGetUserVipStatus user_info is null-------");
            return;
        }
        String token = userInfo.getToken();
        String base = null;
        if (!StringUtil.isEmpty((CharSequence) token)) {
            base = "Basic " + Base64.encodeToString((token + ":").getBytes(), Base64.NO_WRAP);
        }
        VipRequest request = new VipRequest(SettingsApplication.getInstance().getImei(),
                SettingsApplication.getInstance().getAppVersion(), userInfo.getGodin_id());
        new ApiClient().create(VipApi.VipStatusService.class)
                .vipStatus(request,base).enqueue(new ApiCallback<VipStatusResponse>() {
            @Override
            public void onSuccess(int code, VipStatusResponse responseBean) {
                if (responseBean == null) {
                    LogUtil.error(logTag, "---------onGetUserVipStatus responseBean is null-------");
                    return;
                }
                String statuscode = responseBean.getHead().getStatuscode();
                // Stays -1 unless a 000000 or 000029 body supplies a value, so onVipActivated
                // fires only when such a body carries activate 1.
                int activate = -1;
                ContentValues values = new ContentValues();
                values.put("godin_id", userInfo.getGodin_id());
                values.put("update_time", System.currentTimeMillis());
                LogUtil.error(logTag, "---------onGetUserVipStatus statuscode-------" + statuscode);
                if ("000000".equals(statuscode)) {
                    LogUtil.debug(logTag, "---------onGetUserVipStatus 000000-------");
                    activate = responseBean.getBody().getActivate();
                    int remain = responseBean.getBody().getRemain_days();
                    String validTime = responseBean.getBody().getValid_time();
                    values.put("remain_days", remain);
                    values.put("valid_time", validTime);
                    values.put("update_code", 1);
                    values.put("activate", activate);
                    if(getView() != null){
                        // The view gets a bean with only update_code 1 and remain_days. valid_time
                        // is saved but not shown here.
                        VipInfoBean vipInfoBean = new VipInfoBean();
                        vipInfoBean.setUpdate_code(1);
                        vipInfoBean.setRemain_days(responseBean.getBody().getRemain_days());
                        getView().showVipInfo(vipInfoBean);
                    }
                } else if ("000029".equals(statuscode)) {
                    // For 000029, remain_days is stored as -1 with update_code 1, and activate is
                    // stored only when a body is present.
                    values.put("remain_days", -1);
                    values.put("update_code", 1);
                    if(responseBean.getBody() != null){
                        activate = responseBean.getBody().getActivate();
                        values.put("activate", activate);
                    }
                } else {
                    values.put("update_code", 0);
                }
                VipDataManager.getInstance().saveVip(SettingsApplication.getInstance().getApplicationContext(), values);
                // Checked after saving, so the stored record already reflects the activation when
                // the view is notified.
                if(activate == 1){
                    if(getView() != null){
                        getView().onVipActivated();
                    }
                }
            }
            
            @Override
            public void onError(Throwable error) {
                LogUtil.error(logTag, "---------onGetUserVipStatus onError-------");
                if (error != null && "401".equals(error.getMessage())) {
                    //token过期
                    TokenUtil.refreshToken(new TokenUtil.RefreshCallback() {
                        @Override
                        public void onSuccess() {
                            refreshVipStatus();
                        }
                        
                        @Override
                        public void onFailure(RefreshError e) {
                            ContentValues values = new ContentValues();
                            values.put("godin_id", userInfo.getGodin_id());
                            values.put("update_time", System.currentTimeMillis());
                            values.put("update_code", 0);
                            VipDataManager.getInstance().saveVip(activity, values);
                        }
                    });
                } else {
                    ContentValues values = new ContentValues();
                    values.put("godin_id", userInfo.getGodin_id());
                    values.put("update_time", System.currentTimeMillis());
                    values.put("update_code", 0);
                    VipDataManager.getInstance().saveVip(activity, values);
                    // Only this error branch pushes a failure bean with update_code 0 to the view.
                    // After a failed token refresh, the view is left as it was.
                    VipInfoBean vipInfoBean = new VipInfoBean();
                    vipInfoBean.setUpdate_code(0);
                    getView().showVipInfo(vipInfoBean);
                }
            }
        });
    }
    
    /**
     * The true flag also watches URIs below VIP_URI. The observer references this presenter and
     * its view, so unregisterObserver should follow.
     */
    public void registerObserver() {
        activity.getContentResolver().registerContentObserver(VipDataManager.VIP_URI, true, vipObserver);
    }
    
    public void unregisterObserver() {
        activity.getContentResolver().unregisterContentObserver(vipObserver);
    }
    
    /**
     * The Handler binds to the looper of the thread that constructs the presenter, and onChange
     * runs on that looper. If that is the main thread, the view is updated on the UI thread.
     */
    private ContentObserver vipObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // The godin_id is read from shared preferences under GODIN_ID rather than from
            // VipDataManager's user. An empty id means there is no one to show, so nothing
            // happens.
            String godinId = SpUtil.getPreferences().getString("GODIN_ID", "");
            if (!StringUtil.isEmpty((CharSequence) godinId)) {
                System.out.println("刷新vip");
                VipInfoBean vipInfoBean = VipDataManager.getInstance().getVipInfo(godinId);
                getView().showVipInfo(vipInfoBean);
            }
        }
    };
}
