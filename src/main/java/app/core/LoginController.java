/*
 * Issues account network requests: a VIP-status query whose result is stored through
 * SettingsSqlManager and signalled to a caller's Handler, plus registration and SMS-code requests
 * posted as JSON to the configured server on background threads. The VIP query builds a Basic
 * authorization header from the stored user token and enqueues the request. Whatever the outcome,
 * it writes a row keyed by godin_id with an update time and update_code, then sends message 40016
 * to the handler. Registration and SMS requests fill JsonParameters with device and app values,
 * serialize them, build a URL under /api/v1.3/ and run ApiClient.sendRequest on a new thread.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Base64;

import com.torvetra.settings.SettingsApplication;
import com.torvetra.settings.bean.UserInfo;
import com.torvetra.settings.utils.ApiClient;
import com.torvetra.settings.utils.ApiError;
import com.torvetra.settings.utils.LogUtils;
import com.torvetra.settings.utils.NetProtocolFactory;
import com.torvetra.settings.utils.NetworkUtils2;
import com.torvetra.settings.utils.JsonParameters;
import com.torvetra.settings.utils.StringUtils;

public class LoginController {
    String tag = "LoginController";
    /**
     * Passed to every insertVipInfo call.
     */
    private Context context;



    public LoginController(Context context) {
        this.context = context;
    }

    /**
     * Returns without sending the handler message when no user is stored. A true sendBroadcast
     * makes an activation be announced by an ordered broadcast.
     */
    public void fetchVipStatus( final  Handler mainHandler, final boolean sendBroadcast) {
        final UserInfo user_info = SettingsSqlManager.getInstance().getUserInfo();
        if (user_info == null) {
            LogUtils.e(tag, "---------onGetUserVipStatus user_info is null-------");
            return;
        }
        String basicAuth = null;
        String token = user_info.getToken();
        // The credential is the token, a colon and an empty password, Base64-encoded without line
        // breaks; with no token the header stays null.
        if (!StringUtils.isEmpty(token)) {
            String creds = String.format("%s:%s",token,"");
            basicAuth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
        }

        CommonRequestBean requestBean = new CommonRequestBean(
                SettingsApplication.getInstance().getImei(),
                SettingsApplication.getInstance().getVersionName(),
                user_info.getGodin_id());
        DefaultNetConnection netConnection = new DefaultNetConnection();
        VipApi.VipStatusApi api = netConnection.create(VipApi.VipStatusApi.class);
        api.requestVipStatus(requestBean, basicAuth).enqueue(new ResultCallbackImpl<VipStatusResponse>() {
            @Override
            public void onSuccess(int resultCode, VipStatusResponse responseBean) {
                // Even a null response sends 40016, so the waiting handler is notified on every
                // success path.
                if (responseBean == null) {
                    LogUtils.e(tag, "---------onGetUserVipStatus responseBean is null-------");
                    mainHandler.sendEmptyMessage(40016);
                    return;
                }
                String status_code = responseBean.getHead().getStatuscode();
                int activate = 0;
                ContentValues cv = new ContentValues();
                cv.put("godin_id", user_info.getGodin_id());
                cv.put("update_time", System.currentTimeMillis());
                // Status 000000 stores the remaining days, valid time and activation from the body
                // with update_code 1. Status 000029 stores remain_days -1 and update_code 1,
                // taking activation from the body if it is present and 0 otherwise. Any other
                // status stores update_code 0 and activation 0.
                if ("000000".equals(status_code)) {
                    //success
                    activate = responseBean.getBody().getActivate();
                    cv.put("remain_days", responseBean.getBody().getRemain_days());
                    cv.put("valid_time", responseBean.getBody().getValid_time());
                    cv.put("update_code", 1);
                } else if("000029".equals(status_code)){
                    activate = 0;
                    cv.put("remain_days", -1);
                    cv.put("update_code", 1);
                    if(responseBean.getBody() != null){
                        activate = responseBean.getBody().getActivate();
                    }
                } else {
                    cv.put("update_code", 0);
                }
                cv.put("activate", activate);
                SettingsSqlManager.getInstance().insertVipInfo(context, cv);
                // The broadcast goes through the application context, so it does not depend on the
                // context passed to the constructor.
                if(activate == 1 && sendBroadcast){
                    Intent intent = new Intent();
                    intent.setAction("com.torvetra.ActivateVipReceiver");
                    SettingsApplication.getInstance().getApplicationContext().sendOrderedBroadcast(intent, null);
                }

                mainHandler.sendEmptyMessage(40016);
            }

            @Override
            public void onError(Throwable throwable) {
                LogUtils.e(tag, "---------onError失败-------");
                // A throwable whose message is 401 starts a new auth-token request; its success
                // callback is empty, and only its failure writes an update_code 0 row.
                if (throwable != null && "401".equals(throwable.getMessage()) ) { //未认证
                    LogUtils.e(tag, "---------onGetUserVipStatus onError 401-------");
                    NetProtocolFactory.requestAuthToken(new NetProtocolFactory.AuthTokenCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFailure(ApiError error) {
                            LogUtils.e(tag, "---------onGetUserVipStatus failed -------");
                            ContentValues cv = new ContentValues();
                            cv.put("godin_id", user_info.getGodin_id());
                            cv.put("update_time", System.currentTimeMillis());
                            cv.put("update_code", 0);
                            SettingsSqlManager.getInstance().insertVipInfo(context, cv);
                        }
                    });
                } else {
                    ContentValues cv = new ContentValues();
                    cv.put("godin_id", user_info.getGodin_id());
                    cv.put("update_time", System.currentTimeMillis());
                    cv.put("update_code", 0);
                    SettingsSqlManager.getInstance().insertVipInfo(context, cv);
                }
                // Sent right after starting the token request without waiting for it, so the
                // handler may run before the failure row is written.
                mainHandler.sendEmptyMessage(40016);
            }
        });
    }


    public void sendSmsCode(String phone_num){
        postSmsRequest(phone_num);
    }



    /**
     * Posts the phone number, SMS code and password, along with device, app and OS values from
     * SettingsApplication, to the reg endpoint; ApiClient also receives the handler, the value 1
     * and the password.
     */
    public void register(String phone_num, String sms_code, final String password, int msg_type, final Handler mainHandler) {
        JsonParameters params = new JsonParameters();
        params.add("phone_num", phone_num);
        params.add("device_model", SettingsApplication.getInstance().getModel());
        params.add("smsverifycode", sms_code);
        params.add("app_version",  SettingsApplication.getInstance().getVersionName());
        params.add("device_factory",  SettingsApplication.getInstance().getManufacturer());
        params.add("msg_type", "1");
        params.add("imei",  SettingsApplication.getInstance().getImei());
        params.add("os_version",  SettingsApplication.getInstance().getOsVersion());
        params.add("market", "yingyongbao");
        params.add("password",  password);
        String requestJson = NetworkUtils2.toJsonObject(params);

        StringBuilder sb = new StringBuilder();
        sb.append(Config.serverAddress).append("/api/v1.3/").append("reg");
        final ApiClient client = new ApiClient(requestJson, sb.toString(), mainHandler, 1, password);
        // Android forbids network calls on the main thread, so sendRequest runs on a new thread
        // and this method returns at once.
        new Thread() {
            @Override
            public void run() {
                client.sendRequest();
            }
        }.start();
    }

    /**
     * Passes msg_type 0 to the full overload.
     */
    public void register(String phone_num, String sms_code, final String password, final Handler mainHandler) {
        register(phone_num, sms_code, password, 0, mainHandler);
    }



    /**
     * Unlike register, msg_type is added as an Integer and ApiClient gets no handler, so this
     * method gives its caller no completion signal; the request JSON is logged at debug level.
     */
    public void postSmsRequest(String phone_num) {
        JsonParameters params = new JsonParameters();
        params.add("phone_num", phone_num);
        params.add("msg_type", Integer.valueOf(1));
        params.add("imei",  SettingsApplication.getInstance().getImei());
        params.add("app_version", SettingsApplication.getInstance().getVersionName());
        final String requestJson = NetworkUtils2.toJsonObject(params);
        
        StringBuilder sb = new StringBuilder();
        sb.append(Config.serverAddress).append("/api/v1.3/").append("sms");
        final ApiClient client = new ApiClient(requestJson, sb.toString());
        LogUtils.d("LoginController", "requestJson=: " + "\n" + requestJson);

        new Thread() {
            @Override
            public void run() {
                client.sendRequest();
            }
        }.start();
    }

}
