package app.hidden;

import rx.Subscriber;

/**
 * Hands an AsyncTask's results to the chain's subscriber.
 */
public class Emitter<T> {
    private final Subscriber<? super T> subscriber;

    Emitter(Subscriber<? super T> subscriber) {
        this.subscriber = subscriber;
    }

    public void onNext(T value) {
        subscriber.onNext(value);
    }
}
