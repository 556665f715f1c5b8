/*
 * Relays share-code requests from a ShareFriendView to a ShareCodeInteractor and forwards each
 * model callback (loading, errors, the fetched code) unchanged to the view. The presenter passes
 * itself as the listener in every model call, so results for all three requests arrive through the
 * same methods.
 */
package app.core;

import com.torvetra.settings.bean.GetShareCodeResponseBean;
import com.torvetra.settings.utils.ApiError;
import com.torvetra.settings.view.ShareFriendView;

public class ShareCodePresenterImpl implements ShareCodePresenter, ShareCodeModel.ShareCodeModelListener {

    private ShareFriendView view;
    private ShareCodeModel model;

    public ShareCodePresenterImpl(ShareFriendView view) {
        this.view = view;
        model = new ShareCodeInteractor();
    }

    @Override
    public void requestShareCode(String tag) {
        model.getShareCode(tag, this);
    }

    @Override
    public void submitShareCode(String percode, String tag) {
        // The model takes the tag first and the code second, the reverse of this method's
        // parameters.
        model.bindShareCode(tag, percode, this);
    }

    @Override
    public void showLoading() {
        view.showLoading();
    }

    @Override
    public void hideLoading() {
        view.hideLoading();
    }

    @Override
    public void showCodeError(ApiError apiError) {
        view.showCodeError(apiError);
    }

    @Override
    public void showNetworkError(ApiError apiError) {
        view.showNetworkError(apiError);
    }

    @Override
    public void showShareCode(GetShareCodeResponseBean getShareCodeResponseBean) {
        view.showShareCode(getShareCodeResponseBean);
    }

    @Override
    public void showError(ApiError apiError) {
        view.showError(apiError);
    }

    @Override
    public void requestShareCodeStatus(String tag) {
        model.checkShareCode(tag, this);
    }
}
