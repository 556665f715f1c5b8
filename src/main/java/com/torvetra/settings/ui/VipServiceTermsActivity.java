/*
 * Fetches service-protocol text for the stored user and shows it in serviceText. The user's token
 * becomes a Basic Authorization header, with the token as user name and an empty password. The
 * request is made through VipProtocolApi, and its callback updates the text only on status
 * "000000" with a body. With no stored user, nothing is requested.
 */
package com.torvetra.settings.ui;

import app.core.CommonRequestBean;
import app.core.ContentResponse;
import app.core.DefaultNetConnection;
import app.core.ResultCallbackImpl;
import app.core.SettingsSqlManager;
import app.core.VipApi;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.torvetra.settings.R;
import com.torvetra.settings.SettingsApplication;
import com.torvetra.settings.bean.UserInfo;
import com.torvetra.settings.utils.ApiError;
import com.torvetra.settings.utils.LogUtils;
import com.torvetra.settings.utils.NetProtocolFactory;
import com.torvetra.settings.utils.StringUtils;

public class VipServiceTermsActivity extends Activity {

    TextView serviceText;
    String logTag = "ServiceTerms";
    private WebView webView;
    /** Set once the token was refreshed for the load, so a second 401 is not retried. */
    private boolean retried;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_service_terms);
        serviceText=(TextView)findViewById(R.id.serviceText);

        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The request starts right away; until it succeeds, serviceText keeps its layout text.
        loadVipProtocol();
    }

    private void loadVipProtocol(){
        {
            System.out.println("======getVipServiceProtocol=========");
            // Without a stored user the method returns, and the retry path also ends here.
            UserInfo user_info =SettingsSqlManager.getInstance().getUserInfo();
            if(user_info==null){
                LogUtils.e(logTag, "---------onGetUserVipStatus user_info is null-------");
                return ;
            }
            String token=user_info.getToken();

            String authorization=null;
            // A token "abc" becomes "abc:" and then "Basic YWJjOg=="; an empty token leaves
            // authorization null, which is passed as is.
            if(!StringUtils.isEmpty(token)){
                String authorization_str=token+":";
                authorization="Basic "+ Base64.encodeToString(authorization_str.getBytes(),Base64.NO_WRAP);
            }
            CommonRequestBean infoRequest=new CommonRequestBean(SettingsApplication.getInstance().getImei(),
                    SettingsApplication.getInstance().getVersionName(),null);
            DefaultNetConnection connection = new DefaultNetConnection();
            VipApi.VipProtocolApi vipInterface = connection.create(VipApi.VipProtocolApi.class);

            // The call is asynchronous; the result is handled only in the callbacks below.
            vipInterface.requestVipProtocol(infoRequest,authorization).enqueue(new ResultCallbackImpl<ContentResponse>() {
                @Override
                public void onSuccess(int code, ContentResponse responseBean) {
                    if ( responseBean == null) {
                        System.out.println("======GetVipServiceProtocol responseBean is null=========");
                        LogUtils.e(logTag, "---------GetVipServiceProtocol responseBean is null-------");

                    } else if(responseBean.getHead()!=null){
                        String statuscode=responseBean.getHead().getStatuscode();
                        System.out.println("=======GetVipServiceProtocol statuscode========"+statuscode);
                        // Any other status code, or a missing body, only leaves a log line and the
                        // text stays unchanged.
                        if ("000000".equals(statuscode) && responseBean.getBody() != null) {
                            String content=responseBean.getBody().getContent();
                            System.out.println("======获取到的content========"+content);
                            if(content!=null){
                                serviceText.setText(content);;
                            }
                        }
                    }else{
                        System.out.println("=======GetVipServiceProtocol statuscode is null========");
                    }

                }
                @Override
                public void onError(Throwable throwable) {
                    LogUtils.e(logTag, "---------GetVipServiceProtocol onError-------");
                    // A 401 is signalled through the exception message. It triggers a fetch of a
                    // new auth token and then repeats the whole load once. A failed token request
                    // or a second 401 ends quietly, and other errors are only logged.
                    if (throwable != null && "401".equals(throwable.getMessage()) && !retried) {
                        NetProtocolFactory.requestAuthToken(new NetProtocolFactory.AuthTokenCallback() {
                            @Override
                            public void onSuccess() {
                               // The flag is never reset, so any later 401 on this activity
                               // instance is not retried either.
                               retried = true;
                               loadVipProtocol();
                            }

                            @Override
                            public void onFailure(ApiError authTokenError) {
                            }
                        });
                    }
                }
            });
        }


    }
}
