/*
 * Fixes the order of screen setup for subclasses. A subclass supplies getLayoutId, and
 * createPresenter if it has a presenter, then overrides whichever of the three setup hooks it
 * needs.
 */
package app.core;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the screens built on a layout and a presenter. onCreate sets the layout, creates and
 * attaches the presenter, then runs initData, initView and bindData in that order
 * (initData first, as some screens build in it what their views are bound to).
 */
public abstract class HostActivity extends Activity {
    protected BasePresenter2 presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        presenter = createPresenter();
        if (presenter != null) {
            // The activity itself is attached as the view, so the presenter's view type is the
            // subclass itself.
            presenter.attachView(this);
        }
        initData();
        initView();
        bindData();
    }

    protected abstract int getLayoutId();

    protected BasePresenter2 createPresenter() {
        return null;
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void bindData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Detaching on destroy drops the weak link, so the presenter's getView returns null
            // from then on.
            presenter.detachView();
        }
    }
}
