/*
 * Sends an activation request for the stored user and, when the server answers with status 000000,
 * asks a new BuyVipPresenter to reload and store the VIP status. The user info read from
 * SettingsSqlManager supplies both the Basic auth token and the id in the request body, so nothing
 * is sent until a user is stored. An error whose message is "401" leads to one token refresh
 * through NetProtocolFactory and one rerun of the whole method.
 */
package app.core;

import android.util.Base64;

import com.torvetra.settings.SettingsApplication;
import com.torvetra.settings.bean.UserInfo;
import com.torvetra.settings.utils.ApiError;
import com.torvetra.settings.utils.LogUtils;
import com.torvetra.settings.utils.NetProtocolFactory;
import com.torvetra.settings.utils.StringUtils;

import retrofit2.Call;

public class ActivateVipPresenter {
    String tag = "ActivateVipPresenter";

    public void checkVipStatus() {
        checkVipStatus(false);
    }

    /** retried is set for the one retry after a refreshed token; a second 401 is not retried. */
    private void checkVipStatus(final boolean retried) {
        final UserInfo info = SettingsSqlManager.getInstance().getUserInfo();
        if (info==null){
            LogUtils.e(tag, "---------onGetUserVipStatus user_info is null-------");
            return;
        }
        final String token = info.getToken();

        String basicToken = null;

        // The token is sent as the Basic user name with an empty password: token abc becomes abc:
        // and then Basic YWJjOg==. NO_WRAP keeps the Base64 text on one header line, and an empty
        // token leaves basicToken null.
        if (!StringUtils.isEmpty(token)) {
            basicToken = "Basic " + Base64.encodeToString((token + ":").getBytes(), Base64.NO_WRAP);
        }
        final CommonRequestBean reqObject = new CommonRequestBean(SettingsApplication.getInstance().getImei(),
                SettingsApplication.getInstance().getVersionName(), info.getGodin_id());

        final VipApi.VipActivateApi api = new DefaultNetConnection().create(VipApi.VipActivateApi.class);
        Call<VipActivateResponse> bean = api.requestVipActivate(reqObject, basicToken);

        bean.enqueue(new ResultCallbackImpl<VipActivateResponse>(){
            @Override
            public void onSuccess( int i, VipActivateResponse responseBean) {
                if (responseBean == null) {
                    LogUtils.e(tag, "---------ActivateVipPresenter responseBean is null-------");
                } else {
                    if (responseBean.getHead()!=null&&
                            ("000000".equals(responseBean.getHead().getStatuscode()))) {
                        // queryVipStatus runs on a new presenter built without a host activity, so
                        // its result goes to storage and the broadcast rather than back to this
                        // class.
                        new BuyVipPresenter().queryVipStatus();
                    }

                }
            }

            @Override
            public void onError(Throwable err) {
                LogUtils.e(tag, "---------onGetUserVipStatus onError-------");
                // 401: request a new auth token, then try again
                if(err!=null&&"401".equals(err.getMessage()) && !retried) {
                    NetProtocolFactory.requestAuthToken(new NetProtocolFactory.AuthTokenCallback() {
                        @Override
                        public void onSuccess() {
                            // Rerunning from the top rereads the stored user info, so the request
                            // carries the token stored after the refresh.
                            checkVipStatus(true);
                        }

                        @Override
                        public void onFailure(ApiError apiError) {

                        }
                    });
                }
            }
        });


    }
}
