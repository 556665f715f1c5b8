/*
 * Operations a share-code screen requests, each keyed by a tag string.
 */
package app.core;

public interface ShareCodePresenter {

    void requestShareCode(String tag);

    void submitShareCode(String percode, String tag);

    //查询邀请码状态
    void requestShareCodeStatus(String tag);
}
