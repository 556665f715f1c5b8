package app.hidden;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The scheduler of the main thread, where views are updated.
 */
public class MainScheduler {

    public static Scheduler getInstance() {
        return AndroidSchedulers.mainThread();
    }
}
