/*
 * When connectivity changes and the network is up, sends a pending profile edit stored in
 * preferences. The edit holds the nickname from NICKNAME_TEMP and, if present, the photo from
 * SOURCE_TEMP. It is sent as JSON with the account id, IMEI and app version to the server's user
 * endpoint. The request runs on a new thread. Its result arrives on a main-looper Handler, which
 * clears both pending values only when msg.what is 1. Any other result keeps them, so the edit is
 * sent again on the next connectivity change.
 */
package com.torvetra.settings.utils;

import app.core.AppUtils2;
import app.core.Config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.torvetra.settings.SettingsApplication;

/**
 * 监听网络连接：网络可用时，提交之前暂存的昵称和头像修改。
 */
public class NetWorkBroadcastReceiver extends BroadcastReceiver {

    private JsonParameters params;
    private String photoUrl;
    private ApiClient task;
    private String nickName;
    
    private void fillRequestParams(Context context) {
        // Cleared first so a reused params object holds no fields from an earlier request.
        params.clear();
        
        // If the account id was never stored, the literal string "null" is sent, not an absent
        // field.
        params.add("godin_id",
                AccountPrefs.getPrefs().getString("GODIN_ID", "null"));
        params.add("imei", SettingsApplication.getInstance().getImei());
        params.add("app_version",
                AppUtils2.getAppVersionName(context));
        params.add("nick_name",nickName);
        // The photo field is sent only when a pending photo exists. A nickname-only edit omits it.
        if(!TextUtils.isEmpty(photoUrl)){
            params.add("photo",photoUrl);   
        }
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        if (action == null)
            return;

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

            NetworkUtils2.updateNetworkState(SettingsApplication.getInstance());
            if (NetworkUtils2.isConnected()) {
                /*判断昵称临时字符串是否存在 非空 则发送请求*/
                nickName = AccountPrefs.getPrefs().getString("NICKNAME_TEMP", "");
                // An empty NICKNAME_TEMP ends the work here, even when SOURCE_TEMP holds a photo.
                if(!TextUtils.isEmpty(nickName)){//当昵称为空时，说明当前用户没有修改昵称
                    photoUrl = AccountPrefs.getPrefs().getString("SOURCE_TEMP", "");
                    params = new JsonParameters();
                    fillRequestParams(context);
                    String body = NetworkUtils2.toJsonObject(params);
                    StringBuilder sb = new StringBuilder();
                    // The result is Config.serverAddress followed by "/api/v1.3/user".
                    sb.append(Config.serverAddress).append("/api/v1.3/").append("user");
                    String requestUrl = sb.toString();
                    
                    // Type 2 reports 1 once the backend took the profile; only then is it dropped.
                    task = new ApiClient(body, requestUrl, new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            if (msg.what == 1) {
                                AccountPrefs.getPrefs().edit().putString("NICKNAME_TEMP", "").commit();
                                AccountPrefs.getPrefs().edit().putString("SOURCE_TEMP", "").commit();
                            }
                        }
                    }, 2);
                    // sendRequest runs on its own thread, keeping the network call off the thread
                    // that delivers broadcasts.
                    new Thread(){
                        public void run() { 
                            task.sendRequest();
                        };
                    }.start();
                }
            }
        }
    }
}
