package app.core;

import com.torvetra.settings.bean.GetShareCodeResponseBean;
import com.torvetra.settings.utils.ApiError;

/**
 * Share-code requests report through the listener: one success and one failure callback for each
 * of loading the code, binding a friend's code and checking it.
 */
public interface ShareCodeModel {
    void getShareCode(String appName, ShareCodeModelListener listener);

    void bindShareCode(String shareId, String shareImei, final ShareCodeModelListener listener);

    void checkShareCode(String appName, ShareCodeModelListener listener);

    interface ShareCodeModelListener{
        void onShareCodeSuccess(GetShareCodeResponseBean responseBean);

        void onShareCodeFailure(ApiError error);

        void onBindSuccess();

        void onBindFailure(ApiError error);

        void onCheckSuccess();

        void onCheckFailure(ApiError error);


    }
}
