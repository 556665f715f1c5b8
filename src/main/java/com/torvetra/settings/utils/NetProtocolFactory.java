/*
 * Wraps server calls for the user stored in SettingsSqlManager. requestAuthToken trades the user's
 * number and password (Basic auth) for a token and writes token, expiration and current_time
 * through the user_info content provider. The register-count, share-code and share-count requests
 * send the stored token as Basic auth; on a 401 they call requestAuthToken and then run once more
 * with retried set. These four report asynchronously through their own callback interfaces.
 * requestActivityFunc instead blocks and returns the response bean or null.
 */
package com.torvetra.settings.utils;

import app.core.DefaultNetConnection;
import app.core.VipApi;
import app.core.SettingsSqlManager;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.google.gson.Gson;
import com.torvetra.settings.SettingsApplication;
import com.torvetra.settings.bean.ActivityFuncRequestBean;
import com.torvetra.settings.bean.ActivityFuncResponseBean;
import com.torvetra.settings.bean.GetAuthTokenRequestBean;
import com.torvetra.settings.bean.GetAuthTokenResponseBean;
import com.torvetra.settings.bean.GetRgeisterCountRequestBean;
import com.torvetra.settings.bean.GetShareCodeRequestBean;
import com.torvetra.settings.bean.GetShareCodeResponseBean;
import com.torvetra.settings.bean.GetShareCountRequestBean;
import com.torvetra.settings.bean.HttpResultHead;
import com.torvetra.settings.bean.UserInfo;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NetProtocolFactory {
    /**
     * Log tag for LogUtils.
     */
    private static final String TAG = "NetProtocolFactory";
    /**
     * One shared Gson for all parsing; it is static so the anonymous callbacks can reach it as
     * NetProtocolFactory.jsonParser.
     */
    private static Gson jsonParser = new Gson();

    /**
     * Receives the outcome of requestAuthToken. The other requests also use it internally to
     * decide whether to retry after a 401.
     */
    public interface AuthTokenCallback {
        void onSuccess();

        void onFailure(ApiError error);
    }

    /**
     * Loads the user, builds the request bean and header, and enqueues the call; the result
     * arrives in the Callback below. Without a stored user it fails at once, before any network
     * call.
     */
    public static void requestAuthToken(final AuthTokenCallback callback) {
        LogUtils.d(TAG, "token");
        GetAuthTokenRequestBean getAuthTokenRequestBean = new GetAuthTokenRequestBean();
        // The IMEI here comes from DeviceInfo, while the other request methods take it from
        // SettingsApplication.getImei.
        getAuthTokenRequestBean.setImei(DeviceInfo.getImei());
        UserInfo user = SettingsSqlManager.getInstance().getUserInfo();
        if (user == null) {
            callback.onFailure(new ApiError("用户未登录...."));
            return;
        }
        // Credentials are "number:password" Base64-encoded with NO_WRAP so the header has no line
        // break; number "123" and password "ab" give "123:ab" and so "Basic MTIzOmFi".
        String auth = Base64.encodeToString((user.getNumber() + ":" + user.getPassword()).getBytes(), Base64.NO_WRAP);
        getAuthTokenRequestBean.setPhone_num(user.getNumber());
        getAuthTokenRequestBean.setApp_version(SettingsApplication.getInstance().getVersionName());
        Call<ResponseBody> call = ApiClient.getApiService().getAuthToken(getAuthTokenRequestBean, "Basic " + auth);
        call.enqueue(new Callback<ResponseBody>() {
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onFailure(new ApiError(t.toString()));
            }

            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // Any code other than 200 is treated as an authorization error: a broadcast goes
                // out before the caller is told of the failure.
                if (response.code() == 200) {
                    try {
                        // store the new token off the main thread, then report success on it
                        Observable.create(new Observable.OnSubscribe<String>() {
                            public void call(Subscriber<? super String> subscribe) {
                                GetAuthTokenResponseBean getAuthTokenResponseBean = null;
                                try {
                                    // The body is read here, on the io thread the chain subscribes
                                    // on; an IOException while reading is passed to onError and
                                    // ends the work before anything is written.
                                    getAuthTokenResponseBean = NetProtocolFactory.jsonParser.fromJson(response.body().string(), GetAuthTokenResponseBean.class);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    subscribe.onError(e);
                                    return;
                                }
                                ContentValues contentValues = new ContentValues();
                                // The three token fields are written through the content resolver
                                // with no selection; the caller sees success only after this
                                // update has run.
                                contentValues.put("token", getAuthTokenResponseBean.getBody().getToken());
                                contentValues.put("expiration", getAuthTokenResponseBean.getBody().getExpiration());
                                contentValues.put("current_time", getAuthTokenResponseBean.getBody().getCurrent_time());
                                SettingsApplication.getInstance().getContentResolver().update(Uri.parse("content://X_settings/user_info"), contentValues, null, null);
                                // The "1" value is ignored by the Observer; onNext only signals
                                // that the update finished, and it is delivered on the main
                                // thread.
                                subscribe.onNext("1");
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                            public void onCompleted() {
                            }

                            public void onError(Throwable e) {
                                callback.onFailure(new ApiError(e));
                            }

                            public void onNext(String result) {
                                callback.onSuccess();
                            }
                        });
                    } catch (Exception json) {
                        json.printStackTrace();
                        callback.onFailure(new ApiError(json));
                    }
                } else {
                    // setPackage limits the broadcast to the one named package, so only that app
                    // receives the authorization-error action.
                    Intent intent = new Intent();
                    intent.setAction("com.torvetra.onAuthorizationError");
                    intent.setPackage("com.torvetra.torvetra_private_space");
                    SettingsApplication.getInstance().sendBroadcast(intent);
                    callback.onFailure(new ApiError("token过期返回码不是200"));
                }
            }
        });
    }

    /**
     * Receives the outcome of requestRegisterCount; onSuccess carries no data.
     */
    public interface RegisterCountCallback {
        void onSuccess();

        void onFailure(ApiError error);
    }

    /**
     * Reports a registration with the given channel and source. A 401 triggers a token refresh and
     * then one full retry; a 200 succeeds only when the head statuscode is "000000".
     */
    public static void requestRegisterCount(final RegisterCountCallback callback, final String registerChannel, final String registerSource) {
        requestRegisterCount(callback, registerChannel, registerSource, false);
    }

    /** retried is set for the one retry after a refreshed token; a second 401 is not retried. */
    private static void requestRegisterCount(final RegisterCountCallback callback, final String registerChannel, final String registerSource, final boolean retried) {
        // The user is read again on each attempt, so the retry uses whatever token getUserInfo
        // returns after the refresh.
        UserInfo user = SettingsSqlManager.getInstance().getUserInfo();
        if (user == null) {
            callback.onFailure(new ApiError("用户未登录...."));
            return;
        }
        GetRgeisterCountRequestBean getRgeisterCountRequestBean = new GetRgeisterCountRequestBean(SettingsApplication.getInstance().getImei(), SettingsApplication.getInstance().getVersionName(), user.getGodin_id(), registerChannel, registerSource);
        // The token is sent as the Basic user name with an empty password: token "t1" becomes
        // "t1:" and the header "Basic dDE6".
        Call<ResponseBody> call = ApiClient.getApiService().getRegisterCount(getRgeisterCountRequestBean, "Basic " + Base64.encodeToString((user.getToken() + ":").getBytes(), Base64.NO_WRAP));
        call.enqueue(new Callback<ResponseBody>() {
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onFailure(new ApiError(t.toString()));
            }

            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Worked case: the first attempt (retried false) gets 401, the token is refreshed,
                // and the second attempt runs with retried true. If that one also gets 401 it
                // falls through to the final else and fails with "返回码不是200和401：401".
                if (response.code() == 401 && !retried) {
                    // token expired: refresh it and retry once; a second 401 fails below
                    NetProtocolFactory.requestAuthToken(new AuthTokenCallback() {
                        public void onSuccess() {
                            NetProtocolFactory.requestRegisterCount(callback, registerChannel, registerSource, true);
                        }

                        public void onFailure(ApiError error) {
                            callback.onFailure(error);
                        }
                    });
                } else if (response.code() == 200) {
                    try {
                        HttpResultHead json = NetProtocolFactory.jsonParser.fromJson(response.body().string(), HttpResultHead.class);
                        // A missing body, a missing head or any statuscode other than "000000"
                        // fails; when a head is present, its statuscode and statusmsg are copied
                        // onto the error for the caller.
                        if (json == null || json.getHead() == null || !json.getHead().getStatuscode().equals("000000")) {
                            ApiError error = new ApiError("返回statuscode不是000000");
                            if (json != null && json.getHead() != null) {
                                error.setStatusCode(json.getHead().getStatuscode());
                                error.setStatusMsg(json.getHead().getStatusmsg());
                            }
                            callback.onFailure(error);
                            return;
                        }
                        callback.onSuccess();
                    } catch (IOException e) {
                        callback.onFailure(new ApiError(e));
                    }
                } else {
                    // Covers every code except 200, including a 401 on the retried attempt; the
                    // code is appended to the message.
                    callback.onFailure(new ApiError("返回码不是200和401：" + response.code()));
                }
            }
        });
    }

    /**
     * Receives the outcome of requestShareCode; on success the whole parsed response bean is
     * handed over, head included.
     */
    public interface ShareCodeCallback {
        void onSuccess(GetShareCodeResponseBean getShareCodeResponseBean);

        void onFailure(ApiError error);
    }

    /**
     * Requests a share code and passes the parsed response bean to onSuccess. A 401 triggers a
     * refresh and one retry, the same as the other requests.
     */
    public static void requestShareCode(final ShareCodeCallback callback, final String shareType) {
        requestShareCode(callback, shareType, false);
    }

    /** retried is set for the one retry after a refreshed token; a second 401 is not retried. */
    private static void requestShareCode(final ShareCodeCallback callback, final String shareType, final boolean retried) {
        LogUtils.d(TAG, "GetShareCode");
        UserInfo user = SettingsSqlManager.getInstance().getUserInfo();
        if (user == null) {
            callback.onFailure(new ApiError("用户未登录...."));
            return;
        }
        // Builds the request from the application's IMEI and version name and the user's godin_id,
        // together with the fixed value "1".
        GetShareCodeRequestBean codeRequestBean = new GetShareCodeRequestBean(SettingsApplication.getInstance().getImei(), SettingsApplication.getInstance().getVersionName(), user.getGodin_id(), "1");
        Call<ResponseBody> call = ApiClient.getApiService().getShareCode(codeRequestBean, "Basic " + Base64.encodeToString((user.getToken() + ":").getBytes(), Base64.NO_WRAP));
        call.enqueue(new Callback<ResponseBody>() {
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onFailure(new ApiError(t.toString()));
            }

            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 401 && !retried) {
                    // token expired: refresh it and retry once; a second 401 fails below
                    NetProtocolFactory.requestAuthToken(new AuthTokenCallback() {
                        public void onSuccess() {
                            NetProtocolFactory.requestShareCode(callback, shareType, true);
                        }

                        public void onFailure(ApiError error) {
                            callback.onFailure(error);
                        }
                    });
                } else if (response.code() == 200) {
                    try {
                        // The body string can be read only once, so it is parsed straight into the
                        // response bean that is later passed to onSuccess.
                        GetShareCodeResponseBean getShareCodeResponseBean = NetProtocolFactory.jsonParser.fromJson(response.body().string(), GetShareCodeResponseBean.class);
                        // Only statuscode "000000" is passed on as a success. Any other code, or a
                        // reply without a body or head, fails with a fixed message.
                        if (getShareCodeResponseBean != null && getShareCodeResponseBean.getHead() != null && getShareCodeResponseBean.getHead().getStatuscode().equals("000000")) {
                            callback.onSuccess(getShareCodeResponseBean);
                        } else {
                            // Unlike requestRegisterCount, the head's statuscode and message are
                            // not copied onto this error.
                            callback.onFailure(new ApiError("返回statuscode不是000000"));
                        }
                    } catch (IOException json) {
                        json.printStackTrace();
                        callback.onFailure(new ApiError(json));
                    }
                } else {
                    callback.onFailure(new ApiError("返回码不是200和401：" + response.code()));
                }
            }
        });
    }

    /**
     * Receives the outcome of requestShareCount; onSuccess carries no data.
     */
    public interface ShareCountCallback {
        void onSuccess();

        void onFailure(ApiError error);
    }

    /**
     * Reports a share for the given code. A 401 triggers a refresh and one retry; a 200 succeeds
     * only when the head statuscode is "000000".
     */
    public static void requestShareCount(final ShareCountCallback callback, final String shareCode) {
        requestShareCount(callback, shareCode, false);
    }

    /** retried is set for the one retry after a refreshed token; a second 401 is not retried. */
    private static void requestShareCount(final ShareCountCallback callback, final String shareCode, final boolean retried) {
        UserInfo user = SettingsSqlManager.getInstance().getUserInfo();
        if (user == null) {
            callback.onFailure(new ApiError("用户未登录...."));
            return;
        }
        // The share code goes into the request bean with the IMEI, the version name and the user's
        // godin_id.
        GetShareCountRequestBean getShareCountRequestBean = new GetShareCountRequestBean(SettingsApplication.getInstance().getImei(), SettingsApplication.getInstance().getVersionName(), user.getGodin_id(), shareCode);
        Call<ResponseBody> call = ApiClient.getApiService().getShareCount(getShareCountRequestBean, "Basic " + Base64.encodeToString((user.getToken() + ":").getBytes(), Base64.NO_WRAP));
        call.enqueue(new Callback<ResponseBody>() {
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onFailure(new ApiError(t.toString()));
            }

            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 401 && !retried) {
                    // token expired: refresh it and retry once; a second 401 fails below
                    NetProtocolFactory.requestAuthToken(new AuthTokenCallback() {
                        public void onSuccess() {
                            NetProtocolFactory.requestShareCount(callback, shareCode, true);
                        }

                        public void onFailure(ApiError error) {
                            callback.onFailure(error);
                        }
                    });
                } else if (response.code() == 200) {
                    try {
                        HttpResultHead json = NetProtocolFactory.jsonParser.fromJson(response.body().string(), HttpResultHead.class);
                        // As in requestShareCode, a failure here carries only the fixed message,
                        // not the server's statuscode.
                        if (json == null || json.getHead() == null || !json.getHead().getStatuscode().equals("000000")) {
                            callback.onFailure(new ApiError("返回statuscode不是000000"));
                        } else {
                            callback.onSuccess();
                        }
                    } catch (IOException e) {
                        callback.onFailure(new ApiError(e));
                    }
                } else {
                    callback.onFailure(new ApiError("返回码不是200和401：" + response.code()));
                }
            }
        });
    }

    /**
     * Unlike the static requests this is an instance method and is synchronous: execute runs the
     * request on the calling thread and blocks until it returns, so it belongs off the main
     * thread. It returns null when there is no stored user, on a non-2xx response, on an
     * IOException, or when the bean has no head.
     */
    public ActivityFuncResponseBean requestActivityFunc(int activityId, String number, String event, ActivityFuncRequestBean.Attach attach) {
        UserInfo user = SettingsSqlManager.getInstance().getUserInfo();
        if (user == null) {
            return null;
        }
        ActivityFuncRequestBean activityFuncRequestBean = new ActivityFuncRequestBean();
        activityFuncRequestBean.setGodin_id(user.getGodin_id());
        activityFuncRequestBean.setImei(DeviceInfo.getImei());
        activityFuncRequestBean.setApp_version(SettingsApplication.getInstance().getVersionName());
        activityFuncRequestBean.setActivity_id(activityId);
        activityFuncRequestBean.setNumber(number);
        activityFuncRequestBean.setEvent(event);
        activityFuncRequestBean.setAttach(attach);
        // This uses a separate DefaultNetConnection with the typed VipApi.AcFuncApi interface, not
        // ApiClient, and passes no Authorization header, so there is no 401 retry here.
        Call<ActivityFuncResponseBean> call = new DefaultNetConnection().create(VipApi.AcFuncApi.class).requestActivityFunc(activityFuncRequestBean);
        try {
            Response<ActivityFuncResponseBean> response = call.execute();
            // isSuccessful is true only for codes 200 to 299; anything else returns null without
            // reading the body.
            if (response == null || !response.isSuccessful()) {
                return null;
            }
            ActivityFuncResponseBean json = response.body();
            if (json.getHead() != null) {
                return json;
            }
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
