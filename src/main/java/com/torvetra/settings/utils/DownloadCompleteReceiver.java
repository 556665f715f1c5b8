/*
 * Reacts to a finished download whose id matches the stored "download_id" preference. It builds a
 * file URI from the external storage root plus the stored "apk_name", then starts an ACTION_VIEW
 * activity for it with the package-archive MIME type, the "real_app" extra and a new-task flag.
 */
package com.torvetra.settings.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class DownloadCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The fallback -1 matches the preference default of -1. A broadcast with no id extra
        // therefore passes the check when no download id was ever stored.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        
        if(id == AccountPrefs.getPrefs().getLong("download_id", -1)){
            String apk_name = AccountPrefs.getPrefs().getString("apk_name", "");
            File file = Environment.getExternalStorageDirectory();
            if(!file.exists()){
                file.mkdirs();
            }
            Uri mUri = Uri.parse("file://" + file.getPath()+"/"+apk_name);
            Log.i("chb", "DownloadCompleteReceiver  uri="+mUri.toString());
            Intent install = new Intent(Intent.ACTION_VIEW);
            // A receiver's context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.setDataAndType(mUri,"application/vnd.android.package-archive");
            install.putExtra("real_app", true);
            context.startActivity(install);
        }
    }
    
}
