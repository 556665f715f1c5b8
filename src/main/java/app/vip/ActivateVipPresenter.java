/*
 * Asks the VIP service to activate the current user's membership and, when the server answers with
 * the success code, starts a fresh VIP status fetch through BuyVipPresenter so the stored record
 * is updated. The user comes from VipDataManager, and the user's token becomes an HTTP Basic
 * Authorization header. The request carries the device IMEI, the app version and the godin_id. An
 * error whose message is 401 triggers a token refresh and then a full rerun of activateVip.
 */
package app.vip;

import android.util.Base64;

import com.torvetra.settings.SettingsApplication;
import com.torvetra.settings.bean.UserInfo;
import com.torvetra.settings.utils.LogUtil;
import com.torvetra.settings.utils.RefreshError;
import com.torvetra.settings.utils.StringUtil;
import com.torvetra.settings.utils.TokenUtil;

/**
 * Description:用户激活vip
 */

public class ActivateVipPresenter {
    
    String logTag = "ActivateVipPresenter";
    
    public void activateVip(){
        UserInfo userInfo = VipDataManager.getInstance().getUserInfo();
        // Without a stored user there is no token or godin_id to send, so no request is made.
        if(userInfo == null){
            LogUtil.error(logTag, "---------onGetUserVipStatus user_info is null-------");
            return;
        }
        String token = userInfo.getToken();
        String base = null;
        if (!StringUtil.isEmpty((CharSequence) token)) {
            // The token is sent as the Basic user name with an empty password: token "abc" becomes
            // "abc:", giving "Basic YWJjOg==". NO_WRAP keeps the Base64 on one line, as a header
            // value requires. An empty token leaves base null, and Retrofit then omits the header.
            base = "Basic " + Base64.encodeToString((token + ":").getBytes(), Base64.NO_WRAP);
        }
        VipRequest request = new VipRequest(SettingsApplication.getInstance().getImei(),
                SettingsApplication.getInstance().getAppVersion(), userInfo.getGodin_id());
        new ApiClient().create(VipApi.VipActivateService.class)
                .activate(request,base)
                .enqueue(new ApiCallback<VipActivateResponse>() {
            @Override
            public void onSuccess(int code, VipActivateResponse responseBean) {
                if (responseBean == null) {
                    LogUtil.error(logTag, "---------ActivateVipPresenter responseBean is null-------");
                } else if(responseBean.getHead() != null){
                    String statuscode = responseBean.getHead().getStatuscode();
                    // Only this status triggers the refresh. Other statuses and a missing head are
                    // ignored without logging.
                    if("000000".equals(statuscode)){
                        //请求成功
                        new BuyVipPresenter().refreshVipStatus();
                    }
                }
            }
            
            @Override
            public void onError(Throwable error) {
                LogUtil.error(logTag, "---------onGetUserVipStatus onError-------");
                // Only a 401 message leads to a token refresh. Any other error is only logged, and
                // a failed refresh does nothing.
                if (error != null && "401".equals(error.getMessage())) {
                    //token过期
                    TokenUtil.refreshToken(new TokenUtil.RefreshCallback() {
                        @Override
                        public void onSuccess() {
                            // Re-entering activateVip reads the user again, so the retry carries
                            // the refreshed token.
                            activateVip();
                        }
                        
                        @Override
                        public void onFailure(RefreshError e) {
                        
                        }
                    });
                }
            }
        });
    }
    

}
