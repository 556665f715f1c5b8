/*
 * Request-only contract for the share screen; neither call returns anything to its caller.
 */
package app.core;

/**
 * The share screen's actions: load the user's share code and count, and submit a friend's code,
 * each for a campaign (activity id).
 */
public interface SharePresenter {

    void loadShareInfo(String activityId);

    void submitCode(String activityId, String code);
}
