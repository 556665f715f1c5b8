/*
 * These are results reported back to a view such as ShareFriendActivity, which passes itself to
 * SharePresenterImpl: the code entry being hidden, a loaded share code, and an error for each of
 * the two requests.
 */
package com.torvetra.settings.view;

import com.torvetra.settings.bean.GetShareCodeResponseBean;
import com.torvetra.settings.utils.ApiError;

public interface ShareCallback {
    void onInvitationHidden();

    /**
     * 成功返回分享码
     * @param response
     */
    void onShareCodeLoaded(GetShareCodeResponseBean response);

    /**
     * 错误信息
     * @param error
     */
    void onShareCodeError(ApiError error);

    /**
     * 错误信息
     * @param error
     */
    void onInvitationError(ApiError error);
}
