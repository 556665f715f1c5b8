/*
 * Wraps the asynchronous ShareCodeApi calls fetch, activate and check, passing each success or
 * failure on to the matching ShareCodeCallback method. Only fetch inspects the response. It
 * reports success only when the head is present, the status code equals "000000" and the body is
 * present.
 */
package app.apps;

import com.torvetra.settings.bean.GetShareCodeResponseBean;
import com.torvetra.settings.utils.ShareCodeApi;
import com.torvetra.settings.utils.ShareCodeException;

public class ShareCodeInteractorImpl implements ShareCodeInteractor {
    @Override
    public void fetchShareCode(String codeEditString, final ShareCodeCallback callback) {
        ShareCodeApi.fetch(new ShareCodeApi.FetchCallback() {
            @Override
            public void onSuccess(GetShareCodeResponseBean response) {
                // The status check runs before the body check. If the code is not "000000", the
                // failure carries response.toString(); if the code matches but the body is null,
                // it carries "response.getBody()==null". getStatuscode() must be non-null whenever
                // a head is present, because equals is called on it.
                if (response.getHead() != null && response.getHead().getStatuscode().equals("000000")) {
                    if (response.getBody() != null) {
                        callback.onShareCodeLoaded(response);
                    } else {
                        callback.onShareCodeLoadFailed(new ShareCodeException("response.getBody()==null"));
                    }
                } else {
                    callback.onShareCodeLoadFailed(new ShareCodeException(response.toString()));
                }
            }

            @Override
            public void onFailure(ShareCodeException e) {
                callback.onShareCodeLoadFailed(e);
            }
        }, codeEditString);
    }

    @Override
    public void applyShareCode(String shareCodeEditStr, String imei, final ShareCodeCallback callback) {
        // The share code and imei are passed after the callback, in that order.
        ShareCodeApi.activate(new ShareCodeApi.ActivateCallback() {
            @Override
            public void onSuccess() {
                callback.onShareCodeApplied();
            }

            @Override
            public void onFailure(ShareCodeException e) {
                callback.onShareCodeApplyFailed(e);
            }
        }, shareCodeEditStr, imei);
    }

    @Override
    public void checkShareCode(String imei, final ShareCodeCallback callback) {
        // Only the imei is sent; no share code is involved in the check.
        ShareCodeApi.check(new ShareCodeApi.CheckCallback() {
            @Override
            public void onSuccess() {
                callback.onShareCodeChecked();
            }

            @Override
            public void onFailure(ShareCodeException e) {
                callback.onShareCodeCheckFailed(e);
            }
        }, imei);
    }
}
