package app.hidden;

import rx.Subscriber;

/**
 * A subscriber that only wants the results: completion and errors are ignored.
 */
public abstract class Subscriber2<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }
}
