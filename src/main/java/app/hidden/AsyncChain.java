package app.hidden;

import rx.Observable;
import rx.Subscriber;

/**
 * Runs an AsyncTask as an RxJava 1 Observable, so it is chained with subscribeOn, observeOn and
 * subscribe.
 */
public class AsyncChain {

    public static <T> Observable<T> create(final AsyncTask<T> task) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                task.call(new Emitter<T>(subscriber));
            }
        });
    }
}
