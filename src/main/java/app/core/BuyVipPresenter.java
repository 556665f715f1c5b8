/*
 * Drives the VIP purchase flow against the server: loading the wares for sale, buying one,
 * starting the pay activity, polling an order's status and fetching the user's VIP status. Each
 * request is built from the app's IMEI and version name and sent asynchronously through a new
 * DefaultNetConnection. Its result goes to the attached BuyVipView, and failures may also show a
 * Toast on the host activity. The authorised calls carry a Basic header built from the user's
 * token, and a 401 triggers one token refresh through NetProtocolFactory and a single rerun.
 * queryVipStatus also writes each answer or failure to SettingsSqlManager and broadcasts when a
 * full status arrived.
 */
package app.core;

import android.content.ContentValues;
import android.content.Intent;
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
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

public class BuyVipPresenter extends BasePresenter2<BuyVipView> {
    String tag = "BuyVipPresenter";
    /**
     * Host activity used for Toasts and for starting the pay activity; it stays null when the
     * no-argument constructor is used, so startPay needs the other constructor.
     */
    HostActivity activity;

    /**
     * Builds a presenter without a host activity, as ActivateVipPresenter does for a status
     * refresh; Toasts are then skipped where the code checks activity for null.
     */
    public BuyVipPresenter() {
    }

    public BuyVipPresenter(HostActivity baseActivity) {
        activity = baseActivity;
    }

    /**
     * Public entry that always starts with the 401 retry still available.
     */
    public void buyWare(final String godinId, final String wareId, final String token) {
        buyWare(godinId, wareId, token, false);
    }

    /** retried is set for the one retry after a refreshed token; a second 401 is not retried. */
    private void buyWare(final String godinId, final String wareId, final String token, final boolean retried) {
        // Starts as an empty string, whereas the other requests here leave the header value null
        // when the token is empty.
        String basicToken = "";

        if (!StringUtils.isEmpty(token)) {
            // Token abc becomes abc: and then Basic YWJjOg==; NO_WRAP keeps the Base64 text free
            // of line breaks inside the header.
            basicToken = "Basic " + Base64.encodeToString((token + ":").getBytes(), Base64.NO_WRAP);
        }

        // The request carries the app version, IMEI, user id and the chosen ware id.
        VipBuyRequestBean reqObject = new VipBuyRequestBean();
        reqObject.setApp_version(SettingsApplication.getInstance().getVersionName());
        reqObject.setImei(SettingsApplication.getInstance().getImei());
        reqObject.setGodin_id(godinId);
        reqObject.setWare_id(wareId);

        VipApi.VipBuyApi api = new DefaultNetConnection().create(VipApi.VipBuyApi.class);
        Call<VipBuyResponseBean> bean = api.requestVipBuy(reqObject, basicToken);

        bean.enqueue(new ResultCallbackImpl<VipBuyResponseBean>(){
            @Override
            public void onSuccess( int i, VipBuyResponseBean payBodyVipBuyResponseBeanResponse) {

                if (payBodyVipBuyResponseBeanResponse == null) {
                    LogUtils.d(tag, "---------onBuyVipWare body null-------------");
                } else {

                    String statuscode = payBodyVipBuyResponseBeanResponse.getHead().getStatuscode();

                    LogUtils.i(tag, "---------onBuyVipWare statuscode-------------" + statuscode);
                    // Status 000000 passes the returned pay body to the view, and any code other
                    // than 000032 reports a null body instead. Status 000032 re-enters through the
                    // public method, so the retried flag starts out false again.
                    if ("000000".equals(statuscode)) {

                        if(isViewAttached()) {
                            getView().onBuyResult(payBodyVipBuyResponseBeanResponse.getBody());
                        }
                    } else if ("000032".equals(statuscode)) {

                        // retry the purchase with the same token
                        buyWare(godinId,wareId,token);

                    } else {
                        if(isViewAttached()) {
                            getView().onBuyResult((VipBuyResponseBean.PayBody) null);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable err) {

                LogUtils.e(tag, "---------onBuyVipWare onError-------------");

                // 401: request a new auth token, then try again
                if (err != null && "401".equals(err.getMessage()) && !retried) {

                    LogUtils.e(tag, "---------onBuyVipWare onError 401-------------");
                    NetProtocolFactory.requestAuthToken(new NetProtocolFactory.AuthTokenCallback() {
                        @Override
                        public void onSuccess() {
                            // The stored user info is read again after the refresh, so the retry
                            // sends the token stored now instead of the one that got the 401.
                            UserInfo userInfo = SettingsSqlManager.getInstance().getUserInfo();
                            buyWare(godinId,wareId,userInfo.getToken(), true);
                        }

                        @Override
                        public void onFailure(ApiError apiError) {
                            // A failed refresh ends the purchase with a Toast if a host activity
                            // exists and a null pay body to the view.
                            if (activity != null) {
                                Toast.makeText(activity, R.string.net_erroe, Toast.LENGTH_SHORT).show();
                            }
                            if(isViewAttached()) {
                                getView().onBuyResult((VipBuyResponseBean.PayBody) null);
                            }
                        }
                    });
                } else {
                    // Any other error, or a second 401 after the retry, is reported the same way
                    // as a failed refresh.
                    if (activity != null) {
                        Toast.makeText(activity, R.string.net_erroe, Toast.LENGTH_SHORT).show();
                    }
                    if(isViewAttached()) {
                        getView().onBuyResult((VipBuyResponseBean.PayBody) null);
                    }
                }
            }
        });

    }

    /**
     * Starts the pay activity through an implicit intent with a custom action, passing the
     * parameters as one Serializable HashMap extra named parameter. activity is dereferenced
     * directly, so the presenter must have been built with a host activity.
     */
    public void startPay(HashMap<String, String> params){
        Intent intent = new Intent("com.torvetra.start_pay_action");
        intent.putExtra("parameter",params);
        activity.startActivity(intent);
    }


    /**
     * Asks the server for the status of one order and reports it to the view as an int. An empty
     * order list, a status other than 000000 and network errors all report 0. A null response, or
     * a list without the order, reports nothing.
     */
    public void queryOrderStatus(final String godinId, final String orderNum, final String token) {
        queryOrderStatus(godinId, orderNum, token, false);
    }

    /** retried is set for the one retry after a refreshed token; a second 401 is not retried. */
    private void queryOrderStatus(final String godinId, final String orderNum, final String token, final boolean retried) {

        String basicToken = null;
        //拼接请求头
        if (!StringUtils.isEmpty(token)) {
            // Same Basic encoding as buyWare: token abc gives Basic YWJjOg==, and an empty token
            // leaves the value null.
            basicToken = "Basic " + Base64.encodeToString((token + ":").getBytes(), Base64.NO_WRAP);
        }
        // The API takes a list of order numbers; this method always sends exactly one.
        List<String> orders = new ArrayList<>();
        orders.add(orderNum);
        OrderStatusRequest req = new OrderStatusRequest(SettingsApplication.getInstance().getImei(),
                SettingsApplication.getInstance().getVersionName(),
                godinId,orders);

        VipApi.VipOrderStatusApi api = new DefaultNetConnection().create(VipApi.VipOrderStatusApi.class);
        Call<OrderStatusResponse> bean = api.requestVipOrderStatus(req, basicToken);

        bean.enqueue(new ResultCallbackImpl<OrderStatusResponse>() {
            @Override
            public void onSuccess(int i, OrderStatusResponse orderStatusResponseBean) {
                if (orderStatusResponseBean == null) {
                    System.out.println("---------onGetVipOrdersStatus body null-------------");
                    LogUtils.d(tag, "---------onGetVipOrdersStatus body null-------------");
                } else {

                    String statuscode = orderStatusResponseBean.getHead().getStatuscode();
                    LogUtils.i(tag, "---------onGetVipOrdersStatus statuscode-------------" + statuscode);

                    if ("000000".equals(statuscode)) {

                        ArrayList<OrderStatusResponse.OrderStatusBody> bodyListJsonArray = orderStatusResponseBean.getBody();
                        if (bodyListJsonArray != null && bodyListJsonArray.size() > 0) {

                            // Only the entry whose order number equals orderNum is reported, and
                            // the loop stops at the first match; if none matches, the view
                            // receives no call at all.
                            for (OrderStatusResponse.OrderStatusBody body :
                                    bodyListJsonArray) {
                                System.out.println("---------onGetVipOrdersStatus for Body-------------");

                                if (orderNum.equals(body.getOrder_num())) {
                                    if(isViewAttached()) {
                                        getView().onOrderStatus(body.getStatus());
                                    }
                                    break;
                                }
                            }
                        } else {
                            // A missing or empty list is reported as status 0, the same value used
                            // for errors.
                            LogUtils.e(tag, "---------onGetVipOrdersStatus bodyList null-------------");
                            if(isViewAttached()) {
                                getView().onOrderStatus(0);
                            }
                        }

                    } else {
                        if(isViewAttached()) {
                            getView().onOrderStatus(0);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable err) {
                LogUtils.e(tag, "---------onGetVipOrdersStatus onError-------------");

                // 401: request a new auth token, then try again
                if (err != null && "401".equals(err.getMessage()) && !retried) {

                    LogUtils.e(tag, "---------onGetVipOrdersStatus onError 401-------------");
                    NetProtocolFactory.requestAuthToken(new NetProtocolFactory.AuthTokenCallback() {
                        @Override
                        public void onSuccess() {
                            // Rereads the stored token after the refresh, so the retry does not
                            // resend the rejected one.
                            UserInfo userInfo = SettingsSqlManager.getInstance().getUserInfo();
                            queryOrderStatus(godinId,orderNum,userInfo.getToken(), true);
                        }

                        @Override
                        public void onFailure(ApiError apiError) {
                            Toast.makeText(activity,R.string.net_erroe,Toast.LENGTH_SHORT).show();
                            if(isViewAttached()) {
                                getView().onOrderStatus(0);
                            }
                        }
                    });
                } else {
                    // Errors other than 401, and a second 401, both end with a Toast and status 0.
                    Toast.makeText(activity,R.string.net_erroe,Toast.LENGTH_SHORT).show();
                    if(isViewAttached()) {
                        getView().onOrderStatus(0);
                    }
                }

            }

        });
    }


    /**
     * Loads the list of wares for sale. It sends no token and has no 401 retry, and the third
     * request field is a fixed channel string.
     */
    public void loadVipWares() {
        VipWareRequestBean reqObject = new VipWareRequestBean(SettingsApplication.getInstance().getImei(),
                SettingsApplication.getInstance().getVersionName(),
                "yingyongbao");

        VipApi.VipWareApi api = new DefaultNetConnection().create(VipApi.VipWareApi.class);
        Call<VipWareResponseBean> vipWareApi = api.requestVipWare(reqObject);

        vipWareApi.enqueue(new ResultCallbackImpl<VipWareResponseBean>() {
            @Override
            public void onSuccess(int i, VipWareResponseBean responseBean) {
                if (responseBean == null) {
                    LogUtils.e(tag, "---------onGetVipWare body null-------------");
                } else {

                    // A missing head or a detached view ends the callback silently, before any
                    // Toast, so the view is not told about these cases.
                    if (responseBean.getHead() == null) {
                        LogUtils.e(tag, "---------onGetVipWare getHead null-------------");
                        return;
                    }
                    if (!isViewAttached()) {
                        LogUtils.e(tag, "---------onGetVipWare getIView null-------------");
                        return;
                    }
                    String statuscode = responseBean.getHead().getStatuscode();
                    LogUtils.i(tag, "---------onGetVipWare statuscode-------------" + statuscode);

                    if ("000000".equals(statuscode)) {

                        // Status 000000 shows the returned ware list; any other code shows a Toast
                        // and passes null to the view.
                        getView().showWareList(responseBean.getBody().getWare_list());
                    } else {
                        Toast.makeText(activity, R.string.net_erroe, Toast.LENGTH_SHORT).show();
                        getView().showWareList(null);
                    }
                }
            }

            @Override
            public void onError(Throwable err) {
                LogUtils.e(tag, "---------onGetVipWare onError-------------");

                // A 401 only suppresses the Toast here: the view still gets null and no token
                // refresh is attempted.
                if (err == null || !"401".equals(err.getMessage())) {
                    Toast.makeText(activity, R.string.net_erroe, Toast.LENGTH_SHORT).show();
                }
                if(isViewAttached()) {
                    getView().showWareList(null);
                }
            }
        });
    }

    /**
     * Public entry that starts with the 401 retry still available; ActivateVipPresenter calls it
     * after a successful activation.
     */
    public void queryVipStatus() {
        queryVipStatus(false);
    }

    /** retried is set for the one retry after a refreshed token; a second 401 is not retried. */
    private void queryVipStatus(final boolean retried) {
        // With no stored user there is no token or id to send, so nothing is requested and nothing
        // is stored.
        final UserInfo info = SettingsSqlManager.getInstance().getUserInfo();
        if (info==null){
            LogUtils.e(tag, "---------onGetUserVipStatus user_info is null-------");
            return;
        }
        final String token = info.getToken();

        String basicToken = null;

        if (!StringUtils.isEmpty(token)) {
            basicToken = "Basic " + Base64.encodeToString((token + ":").getBytes(), Base64.NO_WRAP);
        }
        final CommonRequestBean reqObject = new CommonRequestBean(SettingsApplication.getInstance().getImei(),
                SettingsApplication.getInstance().getVersionName(), info.getGodin_id());

        final VipApi.VipStatusApi api = new DefaultNetConnection().create(VipApi.VipStatusApi.class);
        Call<VipStatusResponse> bean = api.requestVipStatus(reqObject, basicToken);

        bean.enqueue(new ResultCallbackImpl<VipStatusResponse>(){
            @Override
            public void onSuccess(int i, VipStatusResponse responseBean) {
                if (responseBean == null) {
                    LogUtils.e(tag, "---------onGetUserVipStatus responseBean is null-------");
                } else {
                    // flag records whether a full status arrived; it gates the broadcast after the
                    // row is written.
                    boolean flag = false;

                    String statuscode = responseBean.getHead().getStatuscode();
                    // Every answer stores a row with the user id and the current time in
                    // milliseconds; update_code is 1 for statuses 000000 and 000029 and 0
                    // otherwise.
                    final ContentValues values = new ContentValues();
                    values.put("godin_id",
                            info.getGodin_id());
                    values.put("update_time",
                            System.currentTimeMillis());
                    LogUtils.e(tag, "---------onGetUserVipStatus statuscode-------" + statuscode);
                    if ("000000".equals(statuscode)) {
                        LogUtils.d(tag, "---------onGetUserVipStatus 000000-------");
                        int activate = responseBean.getBody().getActivate();
                        int remainDays = responseBean.getBody()
                                .getRemain_days();
                        String validTime = responseBean.getBody().getValid_time();
                        values.put("remain_days",
                                remainDays);

                        values.put("valid_time",
                                validTime);

                        values.put("update_code",
                                1);

                        values.put("activate", activate);

                        if(isViewAttached()) {
                            getView().onVipStatus(responseBean.getBody());
                        }
                        flag = true;
                    } else if ("000029".equals(statuscode)) {
                        values.put("remain_days",
                                -1);
                        values.put("update_code",
                                1);
                        if(responseBean.getBody()!=null) {
                            values.put("activate", responseBean.getBody()
                                    .getActivate());
                        }
                    } else {
                        // Any other status stores only update_code 0 besides the id and time.
                        values.put("update_code",
                                0);
                    }


                    // The row is written before the broadcast below, so a receiver that reads the
                    // stored status sees the new values.
                    SettingsSqlManager.getInstance()
                            .insertVipInfo(
                                    SettingsApplication.getInstance().getApplicationContext(),
                                    values);

                    if (flag){
                        // The broadcast goes out through the application context, and only after
                        // status 000000.
                        Intent intent = new Intent("com.torvetra.vip.update");
                        SettingsApplication.getInstance().sendBroadcast(intent);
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
                            queryVipStatus(true);
                        }

                        @Override
                        public void onFailure(ApiError apiError) {
                            // When the refresh fails, the same failure row as in the non-401
                            // branch is stored: id, time and update_code 0.
                            final ContentValues values1 = new ContentValues();
                            values1.put("godin_id",
                                    info.getGodin_id());
                            values1.put("update_time",
                                    System.currentTimeMillis());
                            values1.put("update_code",
                                    0);
                            SettingsSqlManager.getInstance()
                                    .insertVipInfo(
                                            SettingsApplication.getInstance().getApplicationContext(),
                                            values1);
                        }
                    });
                } else {
                    // Errors other than a first 401 store a row with update_code 0 and leave the
                    // view untouched.
                    final ContentValues values1 = new ContentValues();
                    values1.put("godin_id",
                            info.getGodin_id());
                    values1.put("update_time",
                            System.currentTimeMillis());
                    values1.put("update_code",
                            0);
                    SettingsSqlManager.getInstance()
                            .insertVipInfo(
                                    SettingsApplication.getInstance().getApplicationContext(),
                                    values1);
                }
            }
        });


    }
}
