package app.hidden;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * The scheduler for blocking work (RxJava's io scheduler).
 */
public class IoScheduler {

    public static Scheduler getInstance() {
        return Schedulers.io();
    }
}
