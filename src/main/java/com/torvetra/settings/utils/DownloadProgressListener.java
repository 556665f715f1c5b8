/*
 * Callback for download progress, given as a size, and for receiving update version info.
 */
package com.torvetra.settings.utils;

public interface DownloadProgressListener
{
    public void onDownloadSize( int size );
    public void getVersion(UpdateInfo mDownLoad);
}
