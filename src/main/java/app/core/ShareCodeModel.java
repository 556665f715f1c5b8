package app.core;

import com.torvetra.settings.bean.GetShareCodeResponseBean;
import com.torvetra.settings.utils.ApiError;

/**
 * Share-code requests report through the listener, which has separate failure, error and cancel
 * callbacks, each given an ApiError.
 */
public interface ShareCodeModel {
    void requestShareCode(String appName, ShareCodeModelListener listener);

    void requestShareCodeWithId(String shareId, String shareImei, final ShareCodeModelListener listener);

    void requestShareStatus(String appName, ShareCodeModelListener listener);

    interface ShareCodeModelListener{
        void onStart();

        void onSuccess(GetShareCodeResponseBean responseBean);

        void onFailure(ApiError error);

        void onComplete();

        void onError(ApiError error);

        void onCancel(ApiError error);


    }
}
