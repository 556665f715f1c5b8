/*
 * Shows toasts through one static Toast that is reused, with its text and duration updated instead
 * of a new Toast made each time. The plain show methods post their work to a Handler on the main
 * looper, so any thread may call them. The Now variants call showToast directly and must already
 * run on the main thread. Resource ids are resolved through the SettingsApplication instance. When
 * debug is set, the previous toast is cancelled and a new one is made for each message.
 */
package com.torvetra.settings.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.torvetra.settings.SettingsApplication;

/*========================================================
 * Toast工具类
 *========================================================*/
public class ToastUtils {

    /**
     * Null until the first message and again after cancelToast.
     */
    private static Toast toast;
    private static boolean debug = false;
    /**
     * Bound to the main looper when the class loads, so posted runnables run on the UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());


    /**
     * Throwing here also stops instantiation through reflection.
     */
    private ToastUtils() {
        //私有的构造方法，此类不允许受到实例化对象
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 没有延迟的情况下，立即取消Toast
     */
    private static void cancelToast() {
        // Dropping the reference makes the next showToast build a fresh Toast.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    public static void showShort(@android.support.annotation.StringRes final int nResId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showResId(nResId, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * The resource string acts as the format, so "%d items" with 3 shows "3 items"; formatting
     * happens later on the main thread, so args are read at that time.
     */
    public static void showShortFormatted(@android.support.annotation.StringRes final int nResId, final Object... args) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showFormattedResId(nResId, Toast.LENGTH_SHORT, args);
            }
        });
    }

    public static void showShort(final CharSequence text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showToast(text, Toast.LENGTH_SHORT);
            }
        });
    }

    public static void showShortFormatted(final String format, final Object... args) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showFormatted(format, Toast.LENGTH_SHORT, args);
            }
        });
    }

    /**
     * 设置是否debug模式，debug模式下，显示新的吐司前会先取消上一个吐司
     *
     * @param jdg 是否debug
     */
    public static void setDebug(boolean jdg) {
        debug = jdg;
    }


    public static void showLong(final @android.support.annotation.StringRes int nResId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showResId(nResId, Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * getText returns styled text, but toString drops any styling before display.
     */
    private static void showResId(@android.support.annotation.StringRes int nResId, int nDuration) {
        showToast(SettingsApplication.getInstance().getResources().getText(nResId).toString(), nDuration);
    }

    private static void showFormattedResId(@android.support.annotation.StringRes int nResId, int nDuration, Object... args) {
        showToast(String.format(SettingsApplication.getInstance().getResources().getString(nResId), args), nDuration);
    }

    public static void showLongFormatted(final @android.support.annotation.StringRes int nResId, final Object... args) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showFormattedResId(nResId, Toast.LENGTH_LONG, args);
            }
        });
    }

    public static void showLong(final CharSequence text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showToast(text, Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Without debug, the existing Toast gets the new text and duration in place, so a burst of
     * messages reuses one object.
     */
    private static void showToast(CharSequence text, int nDuration) {
        if (debug) {
            cancelToast();
        }
        if (toast == null) {
            toast = Toast.makeText(SettingsApplication.getInstance(), text, nDuration);
        } else {
            toast.setText(text);
            toast.setDuration(nDuration);
        }
        toast.show();
    }

    private static void showFormatted(String format, int duration, Object... args) {
        showToast(String.format(format, args), duration);
    }

    public static void showLongFormatted(final String format, final Object... args) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showFormatted(format, Toast.LENGTH_LONG, args);
            }
        });
    }

    /**
     * Nothing is posted here, so the caller must already be on the main thread.
     */
    public static void showShortNow(@android.support.annotation.StringRes int nResId) {
        showResId(nResId, Toast.LENGTH_SHORT);
    }

    public static void showShortNowFormatted(@android.support.annotation.StringRes int nResId, Object... args) {
        showFormattedResId(nResId, Toast.LENGTH_SHORT, args);
    }

    public static void showShortNow(CharSequence text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showShortNowFormatted(String format, Object... args) {
        showFormatted(format, Toast.LENGTH_SHORT, args);
    }

    /**
     * Same threading rule as the other Now variants: no posting, main thread only.
     */
    public static void showLongNow(@android.support.annotation.StringRes int nResId) {
        showResId(nResId, Toast.LENGTH_LONG);
    }

    public static void showLongNowFormatted(@android.support.annotation.StringRes int nResId, Object... args) {
        showFormattedResId(nResId, Toast.LENGTH_LONG, args);
    }

    public static void showLongNow(CharSequence text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    public static void showLongNowFormatted(String format, Object... args) {
        showFormatted(format, Toast.LENGTH_LONG, args);
    }
}
