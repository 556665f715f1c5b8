/*
 * Wraps three NetProtocolFactory requests and turns each callback into the matching success or
 * failure call on ShareCodeModelListener. Only getShareCode inspects the response itself; the
 * other two forward their results unchanged.
 */
package app.core;

import com.torvetra.settings.bean.GetShareCodeResponseBean;
import com.torvetra.settings.utils.ApiError;
import com.torvetra.settings.utils.NetProtocolFactory;

/**
 * 获取分享码
 * 绑定分享码
 */
public class ShareCodeInteractor implements ShareCodeModel{
    @Override
    public void getShareCode(final String imei, final ShareCodeModelListener listener) {
        NetProtocolFactory.requestShareCode(new NetProtocolFactory.ShareCodeCallback() {
            @Override
            public void onSuccess(GetShareCodeResponseBean responseBean) {
                // Success needs a non-null head whose status code equals "000000" and also a
                // non-null body; a good status with no body is reported as a failure with a fixed
                // message.
                if (responseBean.getHead() != null && responseBean.getHead().getStatuscode().equals("000000")) {
                    if(responseBean.getBody()!=null)
                        listener.onShareCodeSuccess(responseBean);
                    else
                        listener.onShareCodeFailure(new ApiError("response.getBody()==null"));
                } else {
                    // Any other status code, or a missing head, becomes a failure whose message is
                    // the response's toString().
                    listener.onShareCodeFailure(new ApiError(responseBean.toString()));
                }
            }

            @Override
            public void onFailure(ApiError apiError) {
                listener.onShareCodeFailure(apiError);
            }
        }, imei);
    }

    @Override
    public void bindShareCode(final String imei, final String ShareCode, final ShareCodeModelListener listener) {
        // Both identifiers go to requestRegisterCount; no response body reaches this method, only
        // success or failure.
        NetProtocolFactory.requestRegisterCount(new NetProtocolFactory.RegisterCountCallback() {
            @Override
            public void onSuccess() {
                listener.onBindSuccess();
            }

            @Override
            public void onFailure(ApiError apiError) {
                listener.onBindFailure(apiError);
            }
        }, imei,ShareCode);
    }

    @Override
    public void checkShareCode(final String imei, final ShareCodeModelListener listener) {
        // Same pattern as bindShareCode, but with requestShareCount and the imei alone.
        NetProtocolFactory.requestShareCount(new NetProtocolFactory.ShareCountCallback() {
            @Override
            public void onSuccess() {
                listener.onCheckSuccess();
            }

            @Override
            public void onFailure(ApiError apiError) {
                listener.onCheckFailure(apiError);
            }
        }, imei);
    }
}
