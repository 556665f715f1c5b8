/*
 * Turns a view's clicks into an RxJava Observable that emits one item per click. Subscribing
 * installs a click listener on the view and replaces any listener it had, so a second subscriber
 * takes over from the first.
 */
package com.torvetra.settings.utils;

import android.view.View;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

public class ViewClicks {
    public static Observable<Void> clicks(final View view) {
        // A null view fails here at once, not later when someone subscribes.
        checkNotNull(view);
        return Observable.create(new ClickOnSubscribe(view));
    }

    private static <T> void checkNotNull(T content) {
        if (content == null) {
            throw new NullPointerException("generic value here is null");
        }
    }

    private static class ClickOnSubscribe implements Observable.OnSubscribe<Void> {
        private View view;

        public ClickOnSubscribe(View view) {
            this.view = view;
        }

        @Override
        public void call(final Subscriber<? super Void> subscriber) {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks after unsubscribing emit nothing, even if the listener is still
                    // attached.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(null); // 使用null来代替一个Void对象
                    }
                }
            };
            view.setOnClickListener(listener);
            // Unsubscribing takes the listener off the view again.
            subscriber.add(Subscriptions.create(new Action0() {
                @Override
                public void call() {
                    view.setOnClickListener(null);
                }
            }));
        }
    }
}
