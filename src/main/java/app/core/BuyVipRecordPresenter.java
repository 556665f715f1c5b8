/*
 * Loads the stored user's VIP order list and shows it, with one token refresh and rerun when the
 * server answers 401. The user info from SettingsSqlManager supplies the Basic token and the id in
 * the request. On success the server's ware_order list goes to the view, and failures pass an
 * empty list after a Toast.
 */
package app.core;

import android.util.Base64;
import android.widget.Toast;

import com.torvetra.settings.R;
import com.torvetra.settings.SettingsApplication;
import com.torvetra.settings.bean.UserInfo;
import com.torvetra.settings.utils.ApiError;
import com.torvetra.settings.utils.LogUtils;
import com.torvetra.settings.utils.NetProtocolFactory;
import com.torvetra.settings.utils.StringUtils;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * Shows the user's purchase records in a BuyVipRecordView. The activity passed in is used for every
 * Toast.
 */
public class BuyVipRecordPresenter extends BasePresenter2<BuyVipRecordView> {
    String tag = "BuyVipRecordPresenter";
    /**
     * Set once by the constructor and never replaced.
     */
    HostActivity activity;

    public BuyVipRecordPresenter(HostActivity hostActivity) {
        activity = hostActivity;
    }

    /**
     * Public entry that starts with the 401 retry still available.
     */
    public void loadOrders() {
        loadOrders(false);
    }

    /** retried is set for the one retry after a refreshed token; a second 401 is not retried. */
    private void loadOrders(final boolean retried) {
        final UserInfo userInfo = SettingsSqlManager.getInstance().getUserInfo();
        // Without a stored user there is no token or id, so no request is sent and the view gets
        // no call.
        if (userInfo == null) {
            LogUtils.e(tag, "---------onGetUserVipOrder user_info is null-------");
            return;
        }

        final String token = userInfo.getToken();
        String basicToken = null;
        if (!StringUtils.isEmpty(token)) {
            // Token abc becomes Basic YWJjOg==; an empty token leaves the header value null.
            basicToken = "Basic " + Base64.encodeToString((token + ":").getBytes(), Base64.NO_WRAP);
        }

        final CommonRequestBean reqObject = new CommonRequestBean(SettingsApplication.getInstance().getImei(),
                SettingsApplication.getInstance().getVersionName(), userInfo.getGodin_id());

        final VipApi.VipOrderApi api = new DefaultNetConnection().create(VipApi.VipOrderApi.class);
        Call<VipOrderResponse> bean = api.requestVipOrder(reqObject, basicToken);

        bean.enqueue(new ResultCallbackImpl<VipOrderResponse>(){
            @Override
            public void onSuccess( int i, VipOrderResponse response) {

                if (response == null) {
                    LogUtils.e(tag, "---------onGetUserVipOrder body null-------------");
                } else {
                    // A missing head ends the callback without a Toast or any call to the view.
                    if (response.getHead()==null){
                        LogUtils.e(tag, "---------onGetUserVipOrder getHead null-------------");
                        return;

                    }

                    String statuscode = response.getHead().getStatuscode();

                    // Status 000000 hands getWare_order() to the view as returned; other codes
                    // give it a new empty list after a Toast.
                    if ("000000".equals(statuscode)) {
                        if(isViewAttached()) {
                            getView().showOrderList(response.getBody().getWare_order());
                        }
                    } else {
                        Toast.makeText(activity, R.string.net_erroe, Toast.LENGTH_SHORT).show();
                        if(isViewAttached()) {
                            getView().showOrderList(new ArrayList<VipOrderResponse.WareOrderItem>());
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable err) {
                // 401: request a new auth token, then try again
                if (err != null && "401".equals(err.getMessage()) && !retried) {

                    System.out.println("---------onGetUserVipOrder onError 401-------------");
                    NetProtocolFactory.requestAuthToken(new NetProtocolFactory.AuthTokenCallback() {
                        @Override
                        public void onSuccess() {
                            // Rerunning from the top rereads the stored user, so the refreshed
                            // token is the one sent.
                            loadOrders(true);
                        }

                        @Override
                        public void onFailure(ApiError apiError) {
                            // A failed refresh ends like any other error, with a Toast and an
                            // empty list.
                            Toast.makeText(activity, R.string.net_erroe, Toast.LENGTH_SHORT).show();
                            if(isViewAttached()) {
                                getView().showOrderList(new ArrayList<VipOrderResponse.WareOrderItem>());
                            }
                        }
                    });
                } else {
                    // Errors other than 401, and a second 401, end here.
                    Toast.makeText(activity, R.string.net_erroe, Toast.LENGTH_SHORT).show();
                    if(isViewAttached()) {
                        getView().showOrderList(new ArrayList<VipOrderResponse.WareOrderItem>());
                    }
                }
            }

        });
    }
}
