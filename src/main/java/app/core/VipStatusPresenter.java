/*
 * Fetches the signed-in user's VIP status from the network, stores the outcome as VIP info in the
 * settings database, and pushes results to an attached VipStatusView. A 401 error triggers one
 * auth-token refresh followed by one repeat request. The host registers and unregisters a content
 * observer on the VIP info URI, and whenever that data changes the observer re-reads the stored
 * VIP info for the account held in preferences.
 */
package app.core;

import android.content.ContentValues;
import android.database.ContentObserver;
import android.os.Handler;
import android.util.Base64;

import com.torvetra.settings.SettingsApplication;
import com.torvetra.settings.bean.UserInfo;
import com.torvetra.settings.bean.VipInfoBean;
import com.torvetra.settings.utils.AccountPrefs;
import com.torvetra.settings.utils.ApiError;
import com.torvetra.settings.utils.LogUtils;
import com.torvetra.settings.utils.NetProtocolFactory;
import com.torvetra.settings.utils.StringUtils;

public class VipStatusPresenter extends BasePresenter2<VipStatusView> {
    String tag = "SettingsMainPresenter";
    HostActivity activity;

    public VipStatusPresenter(HostActivity activity) {
        super();
        this.activity = activity;
    }


    /**
     * Entry point, which starts with the single token-refresh retry still available.
     */
    public void requestVipStatus() {
        requestVipStatus(false);
    }

    /** retried is set for the one retry after a refreshed token; a second 401 is not retried. */
    private void requestVipStatus(final boolean retried) {
        // Without a stored user there is no token or id to send, so the request is skipped after a
        // log line.
        UserInfo userInfo = SettingsSqlManager.getInstance().getUserInfo();
        if (userInfo == null) {
            LogUtils.e(tag, "---------onGetUserVipStatus user_info is null-------");
            return;
        }
        String token = userInfo.getToken();
        String auth = null;
        // Basic auth uses the token as the user name with an empty password; for token "abc" the
        // header is "Basic " plus the Base64 of "abc:". With no token, auth stays null.
        if (!StringUtils.isEmpty(token)) {
            auth = "Basic " + Base64.encodeToString((token + ":").getBytes(), Base64.NO_WRAP);
        }
        CommonRequestBean requestBean = new CommonRequestBean(SettingsApplication.getInstance().getImei(),
                SettingsApplication.getInstance().getVersionName(), userInfo.getGodin_id());
        VipApi.VipStatusApi resourceEntryApi = new DefaultNetConnection().
                create(VipApi.VipStatusApi.class);
        resourceEntryApi.requestVipStatus(requestBean, auth).enqueue(new ResultCallbackImpl<VipStatusResponse>() {
            @Override
            public void onSuccess(int code, VipStatusResponse responseBean) {
                if (responseBean == null) {
                    LogUtils.e(tag, "---------onGetUserVipStatus responseBean is null-------");
                } else {
                    // Each response path writes a row keyed by godin_id with update_time, and
                    // update_code is 1 when the server returned usable data and 0 otherwise.
                    String statuscode = responseBean.getHead().getStatuscode();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("godin_id", userInfo.getGodin_id());
                    contentValues.put("update_time", System.currentTimeMillis());
                    int activate = -1;
                    LogUtils.e(tag, "---------onGetUserVipStatus statuscode-------" + statuscode);
                    // On statuscode 000000 the body's remaining days, valid time and activate flag
                    // are stored, and the view is shown them.
                    if (("000000").equals(statuscode)) {
                        LogUtils.d(tag, "---------onGetUserVipStatus 000000-------");
                        activate = responseBean.getBody().getActivate();
                        contentValues.put("remain_days", responseBean.getBody().getRemain_days());
                        contentValues.put("valid_time", responseBean.getBody().getValid_time());
                        contentValues.put("update_code", 1);
                        contentValues.put("activate", activate);
                        if (isViewAttached()) {
                            VipInfoBean vipInfoBean = new VipInfoBean();
                            vipInfoBean.setUpdate_code(1);
                            vipInfoBean.setRemain_days(responseBean.getBody().getRemain_days());
                            vipInfoBean.setValid_time(responseBean.getBody().getValid_time());
                            getView().showVipInfo(vipInfoBean);
                        }
                    } else if (("000029").equals(statuscode)) {
                        contentValues.put("remain_days", -1);
                        contentValues.put("update_code", 1);
                        if (responseBean.getBody() != null) {
                            activate = responseBean.getBody().getActivate();
                            contentValues.put("activate", activate);
                        }
                    } else {
                        contentValues.put("update_code", 0);
                    }
                    SettingsSqlManager.getInstance().insertVipInfo(SettingsApplication.getInstance().
                            getApplicationContext(), contentValues);
                    // activate stays -1 unless the server sent it, so onVipActivated fires only
                    // for an explicit 1, after the row is written.
                    if (activate == 1) {
                        if (isViewAttached()) {
                            getView().onVipActivated();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                LogUtils.e(tag, "---------onGetUserVipStatus onError-------");
                // Matches the throwable's message text exactly against "401"; a null throwable
                // goes to the else branch.
                if (throwable != null && "401".equals(throwable.getMessage()) && !retried) {
                    //需要刷新AuthToken
                    NetProtocolFactory.requestAuthToken(new NetProtocolFactory.AuthTokenCallback() {
                        @Override
                        public void onSuccess() {
                            requestVipStatus(true);// 再次请求VIP状态
                        }

                        // On refresh failure update_code 0 is stored, but the view is not told,
                        // unlike the plain error branch.
                        @Override
                        public void onFailure(ApiError apiError) {
                            // 刷新Token失败
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("godin_id", userInfo.getGodin_id());
                            contentValues.put("update_time", System.currentTimeMillis());
                            contentValues.put("update_code", 0);
                            SettingsSqlManager.getInstance().insertVipInfo(activity, contentValues);
                        }
                    });
                } else {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("godin_id", userInfo.getGodin_id());
                    contentValues.put("update_time", System.currentTimeMillis());
                    contentValues.put("update_code", 0);
                    SettingsSqlManager.getInstance().insertVipInfo(activity, contentValues);
                    VipInfoBean vipInfoBean = new VipInfoBean();
                    vipInfoBean.setUpdate_code(0);
                    if (isViewAttached()) {
                        getView().showVipInfo(vipInfoBean);
                    }
                }
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the presenter, so
     * onChange runs there; that thread needs a looper.
     */
    private ContentObserver vipObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Takes the account id from preferences, not from the user row, and does nothing when
            // it is empty.
            String godin_id = AccountPrefs.getPrefs().getString("GODIN_ID", "");
            if (!StringUtils.isEmpty(godin_id)) {
                System.out.println("刷新vip");
                VipInfoBean vipInfoBean = SettingsSqlManager.getInstance().getUserVipInfo(godin_id);
                if (isViewAttached()) {
                    getView().showVipInfo(vipInfoBean);
                }
            }
        }
    };

    public void registerVipObserver() {
        // Passing true means changes to descendant URIs of vipInfoUri also trigger onChange.
        activity.getContentResolver().registerContentObserver(SettingsSqlManager.vipInfoUri, true, vipObserver);
    }

    public void unregisterVipObserver() {
        activity.getContentResolver().unregisterContentObserver(vipObserver);
    }


}
