/*
 * Forwards package removal broadcasts to a screen's Handler, so the screen's reaction runs on that
 * Handler's thread.
 */
package com.torvetra.settings.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Passes each removed package to the screen's handler as message 1 with obj "package:<name>".
 */
public class PackageRemovedReceiver extends BroadcastReceiver {
    private final Handler handler;

    public PackageRemovedReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored, so only removals produce a message.
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            // obtainMessage takes a pooled Message whose target is this handler.
            handler.sendMessage(handler.obtainMessage(1, intent.getDataString()));
        }
    }
}
