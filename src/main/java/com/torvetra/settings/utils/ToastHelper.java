/*
 * Shows messages through one reused Toast and hides it after a caller-chosen delay, replacing the
 * text of a toast already on screen instead of stacking a new one.
 */
package com.torvetra.settings.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastHelper {

    private Context context;
    /**
     * Bound to the looper of the thread that constructs the helper, so it must be created on a
     * thread with a Looper, normally the main thread.
     */
    private Handler handler = new Handler();
    private Toast toast;
    private Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            toast.cancel();
        }
    };

    public ToastHelper(Context context) {
        this.context = context;
    }

    public void showResource(int resId, int during) {
        String msg = context.getResources().getString(resId);
        showToast(msg, during);
    }

    // 显示toast
    public void showToast(String msg, int during) {
        // 先移除之前的关闭任务,延迟时间到后再关闭本次显示的toast
        handler.removeCallbacks(hideRunnable);
        // 当前屏幕显示的toast,改变它显示的内容
        if (toast != null) {
            toast.setText(msg);
        } else {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        }

        // A later call resets the timer: shown at 0 ms with 3000 and again at 1000 ms with 3000,
        // the toast is cancelled at 4000 ms.
        handler.postDelayed(hideRunnable, during);
        toast.show();
    }
}
