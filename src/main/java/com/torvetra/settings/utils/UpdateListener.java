/*
 * Receives update-check results; onSuccess runs on ApiClient's worker thread.
 */
package com.torvetra.settings.utils;

public interface UpdateListener {
    public void onSuccess(final UpdateInfo info);
    public void onFailure(int status);
}
