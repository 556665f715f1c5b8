/*
 * Drives the VIP purchase flow against the VIP service: it loads the ware list, creates a purchase
 * for a ware, launches payment in another activity, queries an order's status and refreshes the
 * stored VIP status. Each network call builds its request from the application's IMEI and app
 * version and enqueues a Retrofit call made by ApiClient. Results go to the attached BuyVipView
 * through getView(), with null or 0 standing for failure. On a 401 error, buyWare,
 * queryOrderStatus and refreshVipStatus refresh the token with TokenUtil and call themselves
 * again, reading the token anew from VipDataManager. The activity field is set only by the
 * one-argument constructor and is used for toasts and for launching payment.
 */
package app.vip;

import android.content.ContentValues;
import android.content.Intent;
import android.util.Base64;
import android.widget.Toast;

import com.torvetra.settings.R;
import com.torvetra.settings.SettingsApplication;
import com.torvetra.settings.bean.UserInfo;
import com.torvetra.settings.utils.LogUtil;
import com.torvetra.settings.utils.RefreshError;
import com.torvetra.settings.utils.StringUtil;
import com.torvetra.settings.utils.TokenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The base class supplies getView(). Here it returns the BuyVipView that receives onBuyResult,
 * onOrderStatus, onWaresLoaded and onVipStatus.
 */
public class BuyVipPresenter extends BasePresenter<BuyVipView> {
    
    String logTag = "BuyVipPresenter";
    
    /**
     * Stays null when the no-argument constructor is used, as ActivateVipPresenter does to call
     * refreshVipStatus. buyWare skips its toasts when this is null, while startPay needs it to be
     * set.
     */
    HostActivity activity;
    
    public BuyVipPresenter() {
    }
    
    public BuyVipPresenter(HostActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Creates a purchase of ware_id for godinId and passes the resulting VipBuyResult to the view,
     * or null on any failure. The token argument belongs to this attempt; after a refresh the new
     * token is passed in explicitly.
     */
    public void buyWare(final String godinId, final String ware_id, final String token){
        
        String basic = "";
        // An empty token gives an empty header value here. queryOrderStatus and refreshVipStatus
        // instead pass null, which drops the header.
        if (StringUtil.isEmpty((CharSequence) token)) {
            basic = "";
        } else {
            basic = "Basic " + Base64.encodeToString((token + ":").getBytes(), Base64.NO_WRAP);
        }
        VipBuyRequest request = new VipBuyRequest();
        request.setApp_version(SettingsApplication.getInstance().getAppVersion());
        request.setImei(SettingsApplication.getInstance().getImei());
        request.setGodin_id(godinId);
        request.setWare_id(ware_id);
        new ApiClient().create(VipApi.VipBuyService.class)
                .buyVip(request,basic).enqueue(new ApiCallback<VipBuyResponse>() {
            @Override
            public void onSuccess(int code, VipBuyResponse body) {
                if (body == null) {
                    LogUtil.debug(logTag, "---------onBuyVipWare body null-------------");
                    return;
                }
                String statuscode = body.getHead().getStatuscode();
                LogUtil.info(logTag, "---------onBuyVipWare statuscode-------------" + statuscode);
                // 000000 is success, and the result body goes to the view. 000032 resends the
                // identical purchase with the same ids and token. Any other status reports null.
                if ("000000".equals(statuscode)) {
                    getView().onBuyResult(body.getBody());
                } else if("000032".equals(statuscode)){
                    //重新发起购买请求
                    buyWare(godinId, ware_id,token);
                } else{
                    getView().onBuyResult((VipBuyResponse.VipBuyResult) null);
                }
            }
            
            @Override
            public void onError(Throwable error) {
                LogUtil.error(logTag, "---------onBuyVipWare onError-------------");
                // A 401 message means the token has expired. After a refresh, buyWare runs again
                // with the token read from VipDataManager, because the captured token is stale.
                if (error != null && "401".equals(error.getMessage())) {
                    LogUtil.error(logTag, "---------onBuyVipWare onError 401-------------");
                    TokenUtil.refreshToken(new TokenUtil.RefreshCallback() {
                        @Override
                        public void onSuccess() {
                            //token刷新成功重新执行请求
                            UserInfo userInfo = VipDataManager.getInstance().getUserInfo();
                            buyWare(godinId,ware_id,userInfo.getToken());
                        }
                        
                        @Override
                        public void onFailure(RefreshError e) {
                            //token刷新失败
                            if(activity != null){
                                // A toast needs a context, so it appears only when an activity was
                                // supplied. The view still receives null either way.
                                Toast.makeText(activity,R.string.net_erroe,Toast.LENGTH_SHORT).show();
                            }
                            getView().onBuyResult((VipBuyResponse.VipBuyResult) null);
                        }
                    });
                }else{
                    if(activity != null){
                        Toast.makeText(activity,R.string.net_erroe,Toast.LENGTH_SHORT).show();
                    }
                    getView().onBuyResult((VipBuyResponse.VipBuyResult) null);
                }
            }
        });
    }
    
    /**
     * Hands payment to whichever activity handles the pay action. The params map is passed as a
     * Serializable extra named "parameter", and activity must not be null.
     */
    public void startPay(HashMap<String, String> params){
        Intent intent = new Intent("com.youtang.multi.start_pay_action");
        intent.putExtra("parameter", params);
        activity.startActivity(intent);
    }
    
    /**
     * Asks the server for the status of one order and reports that order's status to the view. It
     * reports 0 when the call fails, the status code is not success, or the list is empty.
     */
    public void queryOrderStatus(final String godinId, final String orderNum, final String token){
        String basic = "";
        if (StringUtil.isEmpty((CharSequence) token)) {
            // An empty token yields null, so Retrofit leaves the Authorization header out
            // completely.
            basic = null;
        } else {
            basic = "Basic " + Base64.encodeToString((token + ":").getBytes(), Base64.NO_WRAP);
        }
        // The API takes a list of order numbers, so the single order is wrapped in a one-element
        // list.
        List<String> onums = new ArrayList<>();
        onums.add(orderNum);
        VipOrderStatusRequest request = new VipOrderStatusRequest(SettingsApplication.getInstance().getImei(),
                SettingsApplication.getInstance().getAppVersion(), godinId ,onums);
        new ApiClient().create(VipApi.VipOrderStatusService.class)
                .orderStatus(request, basic).enqueue(new ApiCallback<VipOrderStatusResponse>() {
            @Override
            public void onSuccess(int code, VipOrderStatusResponse body) {
                //查询订单结果
                if (body == null) {
                    LogUtil.debug(logTag, "---------onGetVipOrdersStatus body null-------------");
                    return;
                }
                String statuscode = body.getHead().getStatuscode();
                LogUtil.info(logTag, "---------onGetVipOrdersStatus statuscode-------------" + statuscode);
                if ("000000".equals(statuscode)) {
                    ArrayList<VipOrderStatusResponse.VipOrderItem> items = body.getBody();
                    if(items != null && items.size() > 0){
                        // Searches the list for the entry whose order_num equals orderNum and
                        // reports only that entry's status. If no entry matches, the view gets no
                        // call at all.
                        for (VipOrderStatusResponse.VipOrderItem item : items) {
                            if(orderNum.equals(item.getOrder_num())){
                                getView().onOrderStatus(item.getStatus());
                                break;
                            }else {
                                continue;
                            }
                        }
                    }else{
                        // A missing or empty list is reported as 0, the same value used for
                        // failures.
                        LogUtil.error(logTag, "---------onGetVipOrdersStatus bodyList null-------------");
                        getView().onOrderStatus(0);
                    }
                } else{
                    getView().onOrderStatus(0);
                }
            }
            
            @Override
            public void onError(Throwable error) {
                LogUtil.error(logTag, "---------onGetVipOrdersStatus onError-------------");
                // Same expiry handling as buyWare: refresh the token, then query again with the
                // re-read token.
                if (error != null && "401".equals(error.getMessage())) {
                    LogUtil.error(logTag, "---------onGetVipOrdersStatus onError 401-------------");
                    TokenUtil.refreshToken(new TokenUtil.RefreshCallback() {
                        @Override
                        public void onSuccess() {
                            //token刷新成功重新执行请求
                            UserInfo userInfo = VipDataManager.getInstance().getUserInfo();
                            queryOrderStatus(godinId, orderNum, userInfo.getToken());
                        }
                        
                        @Override
                        public void onFailure(RefreshError e) {
                            //token刷新失败
                            Toast.makeText(activity,R.string.net_erroe,Toast.LENGTH_SHORT).show();
                            getView().onOrderStatus(0);
                        }
                    });
                }else{
                    // Any non-401 error shows the network error toast and reports 0.
                    Toast.makeText(activity,R.string.net_erroe,Toast.LENGTH_SHORT).show();
                    getView().onOrderStatus(0);
                }
            }
        });
    }
    
    /**
     * 获取vip商品信息
     */
    public void loadVipWares(){
        // Fetches the purchasable VIP wares with no Authorization header. The request holds the
        // IMEI, the app version and a fixed channel string.
        VipWareRequest vipWareRequest = new VipWareRequest(SettingsApplication.getInstance().getImei(),
                SettingsApplication.getInstance().getAppVersion(),"baiduzhushou");
        new ApiClient().create(VipApi.VipWareService.class).vipWare(vipWareRequest)
                .enqueue(new ApiCallback<VipWareResponse>() {
            @Override
            public void onSuccess(int code, VipWareResponse body) {
                if (body == null) {
                    LogUtil.error(logTag, "---------onGetVipWare body null-------------");
                } else if (body.getHead() == null) {
                    LogUtil.error(logTag, "---------onGetVipWare getHead null-------------");
                } else if (getView() == null) {
                    LogUtil.error(logTag, "---------onGetVipWare getIView null-------------");
                } else {
                    String statuscode = body.getHead().getStatuscode();
                    LogUtil.info(logTag, "---------onGetVipWare statuscode-------------" + statuscode);
                    // On success the body's ware_list goes to the view. Any other status shows the
                    // generic network toast and passes null.
                    if ("000000".equals(statuscode)) {
                        getView().onWaresLoaded(body.getBody().getWare_list());
                    } else {
                        //统一提示网络异常
                        Toast.makeText(activity,R.string.net_erroe,Toast.LENGTH_SHORT).show();
                        getView().onWaresLoaded((ArrayList) null);
                    }
                }
            }
            
            @Override
            public void onError(Throwable error) {
                LogUtil.error(logTag, "---------onGetVipWare onError-------------");
                // This call never tries a token refresh. A 401 only suppresses the toast, and
                // every error passes null to the view.
                if (error == null || !"401".equals(error.getMessage())) {
                    //统一提示网络异常
                    Toast.makeText(activity,R.string.net_erroe,Toast.LENGTH_SHORT).show();
                }
                getView().onWaresLoaded((ArrayList) null);
            }
        });
    }

    /** 刷新VIP状态 */
    public void refreshVipStatus() {
        // Fetches the user's VIP status and saves it through VipDataManager as ContentValues keyed
        // by godin_id and stamped with update_time. update_code is 1 for status 000000 or 000029
        // and 0 for anything else, including network errors.
        UserInfo userInfo = VipDataManager.getInstance().getUserInfo();
        if(userInfo == null){
            LogUtil.error(logTag, "---------onGetUserVipStatus user_info is null-------");
            return;
        }
        String token = userInfo.getToken();
        String base = null;
        // Null when the token is empty, so the header is omitted.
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
                // Becomes true only on 000000, and only then is the update broadcast sent after
                // saving.
                boolean isstatechange = false;
                ContentValues values = new ContentValues();
                values.put("godin_id", userInfo.getGodin_id());
                values.put("update_time", System.currentTimeMillis());
                LogUtil.error(logTag, "---------onGetUserVipStatus statuscode-------" + statuscode);
                // 000000 fills remain_days, valid_time and activate from the body, and forwards
                // the body to the view if one is attached.
                if ("000000".equals(statuscode)) {
                    LogUtil.debug(logTag, "---------onGetUserVipStatus 000000-------");
                    int activate = responseBean.getBody().getActivate();
                    int remain = responseBean.getBody().getRemain_days();
                    String validTime = responseBean.getBody().getValid_time();
                    values.put("remain_days", remain);
                    values.put("valid_time", validTime);
                    values.put("update_code", 1);
                    values.put("activate", activate);
                    
                    if(getView() != null){
                        getView().onVipStatus(responseBean.getBody());
                    }
                    
                    isstatechange = true;
                } else if ("000029".equals(statuscode)) {
                    values.put("remain_days", -1);
                    values.put("update_code", 1);
                    if(responseBean.getBody() != null){
                        int activate = responseBean.getBody().getActivate();
                        values.put("activate", activate);
                    }
                } else {
                    // Any other status records only update_code 0 alongside godin_id and
                    // update_time.
                    values.put("update_code", 0);
                }
                // Saved for every status, and before the broadcast below is sent.
                VipDataManager.getInstance().saveVip(SettingsApplication.getInstance().getApplicationContext(), values);
                if (isstatechange) {
                    // Other components learn of the VIP change from this broadcast, which goes out
                    // only after a 000000 response.
                    Intent updateIntent = new Intent("com.torvetra.vip.update");
                    SettingsApplication.getInstance().sendBroadcast(updateIntent);
                }
            }
            
            @Override
            public void onError(Throwable error) {
                LogUtil.error(logTag, "---------onGetUserVipStatus onError-------");
                // After a successful refresh, refreshVipStatus runs again and reads the user and
                // token anew.
                if (error != null && "401".equals(error.getMessage())) {
                    //token过期
                    TokenUtil.refreshToken(new TokenUtil.RefreshCallback() {
                        @Override
                        public void onSuccess() {
                            refreshVipStatus();
                        }
                        
                        @Override
                        public void onFailure(RefreshError e) {
                            // Both a failed refresh and any other error save a record holding only
                            // godin_id, update_time and update_code 0. The view is not told.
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
                }
            }
        });
    }

}
