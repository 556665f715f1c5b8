/*
 * Presenter that holds only the host activity and drives no view methods.
 */
package app.core;

public class VipContextPresenter extends BasePresenter2<VipBaseView> {
    HostActivity activity;
    public VipContextPresenter(HostActivity activity){
        this.activity = activity;
    }
}
