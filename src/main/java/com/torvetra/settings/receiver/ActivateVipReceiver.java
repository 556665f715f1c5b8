/*
 * Reacts to a broadcast by printing a line and, two seconds later, starting FreeVipActDialog
 * unless that activity's isShowing flag is set.
 */
package com.torvetra.settings.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.torvetra.settings.dialog.FreeVipActDialog;

public class ActivateVipReceiver extends BroadcastReceiver {

    /**
     * 延时两秒显示
     *
     * @param context 上下文
     */
    public void scheduleVipDialog(final Context context) {
        // new Handler() binds to the looper of the thread that calls onReceive, so the runnable
        // runs on that thread. The isShowing check is made when the 2000 ms delay ends, not when
        // the broadcast arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!FreeVipActDialog.isShowing) {
                    Intent intent = new Intent(context, FreeVipActDialog.class);
                    // FLAG_ACTIVITY_NEW_TASK lets a context that need not be an activity start
                    // FreeVipActDialog.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        }, 2000);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
       System.out.println("=========ActivateVipReceiver 广播通知==========");
        scheduleVipDialog(context);
    }
}
