/*
 * Acts both as the presenter and as the model's listener. Each request passes this object to
 * ShareCodeInteractor, and the listener methods relay the outcome to the ShareCallback given at
 * construction, which is held strongly.
 */
package app.core;

import com.torvetra.settings.bean.GetShareCodeResponseBean;
import com.torvetra.settings.utils.ApiError;
import com.torvetra.settings.view.ShareCallback;

/**
 * Runs the share screen's actions through ShareCodeInteractor and tells the screen each outcome.
 */
public class SharePresenterImpl implements SharePresenter, ShareCodeModel.ShareCodeModelListener {
    private final ShareCallback view;
    private final ShareCodeModel model = new ShareCodeInteractor();

    public SharePresenterImpl(ShareCallback view) {
        this.view = view;
    }

    @Override
    public void loadShareInfo(String activityId) {
        // The result arrives in onShareCodeSuccess or onShareCodeFailure.
        model.getShareCode(activityId, this);
    }

    @Override
    public void submitCode(String activityId, String code) {
        // The result arrives in onBindSuccess or onBindFailure.
        model.bindShareCode(activityId, code, this);
    }

    @Override
    public void onShareCodeSuccess(GetShareCodeResponseBean responseBean) {
        view.onShareCodeLoaded(responseBean);
    }

    @Override
    public void onShareCodeFailure(ApiError error) {
        view.onShareCodeError(error);
    }

    @Override
    public void onBindSuccess() {
        // A successful bind is reported as onInvitationHidden and carries no data.
        view.onInvitationHidden();
    }

    @Override
    public void onBindFailure(ApiError error) {
        view.onInvitationError(error);
    }

    @Override
    public void onCheckSuccess() {
    }

    @Override
    public void onCheckFailure(ApiError error) {
    }
}
