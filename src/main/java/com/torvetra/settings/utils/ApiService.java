/*
 * Declares four Retrofit POST endpoints, each sending a request bean as the JSON body with a
 * caller-supplied Authorization header. DataSender.initApiService builds the implementation
 * against its fixed base URL, and each method returns a Call that the caller must execute or
 * enqueue.
 */
package com.torvetra.settings.utils;

import com.torvetra.settings.bean.GetAuthTokenRequestBean;
import com.torvetra.settings.bean.GetRgeisterCountRequestBean;
import com.torvetra.settings.bean.GetShareCodeRequestBean;
import com.torvetra.settings.bean.GetShareCountRequestBean;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Paths are absolute and resolve against the server of app.core.Config (ApiClient.getApiService). The caller
 * supplies the Authorization value on every call.
 */
public interface ApiService {

    /**
     * Each method returns an unparsed ResponseBody, so the caller reads and decodes the JSON
     * itself; the bean is serialized by the Gson converter that DataSender registers.
     */
    @POST("/multi/api/v1.3/token")
    Call<ResponseBody> getAuthToken(@Body GetAuthTokenRequestBean getAuthTokenRequestBean, @Header("Authorization") String  Authorization);
    @POST("/multi/api/v1.3/share_code")
    Call<ResponseBody> getShareCode(@Body GetShareCodeRequestBean getShareCodeRequestBean, @Header("Authorization") String  Authorization);
    @POST("/multi/api/v1.3/share_count")
    Call<ResponseBody> getShareCount(@Body GetShareCountRequestBean getShareCountRequestBean, @Header("Authorization") String  Authorization);
    @POST("/multi/api/v1.3/reg_count")
    Call<ResponseBody> getRegisterCount(@Body GetRgeisterCountRequestBean getRgeisterCountRequestBean, @Header("Authorization") String  Authorization);

}
