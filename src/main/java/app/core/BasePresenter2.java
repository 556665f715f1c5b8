/*
 * Keeps the view only through a weak reference, so a presenter that outlives its screen does not
 * hold that screen in memory.
 */
package app.core;

import java.lang.ref.WeakReference;

/**
 * Holds the view weakly between attachView and detachView.
 */
public class BasePresenter2<V> {
    private WeakReference<V> viewRef;

    public void attachView(V view) {
        viewRef = new WeakReference<V>(view);
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    protected V getView() {
        // Null before attachView, after detachView, or once the view has been collected.
        return viewRef == null ? null : viewRef.get();
    }

    protected boolean isViewAttached() {
        return getView() != null;
    }
}
