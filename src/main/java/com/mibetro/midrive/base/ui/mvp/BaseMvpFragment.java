/*
 * Gives a fragment a presenter for its whole lifetime: onCreate builds it and attaches the view,
 * and onDestroy detaches it so its pending requests stop.
 */
package com.mibetro.midrive.base.ui.mvp;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.mibetro.midrive.base.ui.fragmentation.SupportFragment;

/**
 * A page with a presenter, made in onCreate and detached when the page is destroyed.
 */
public abstract class BaseMvpFragment<V extends BaseView, P extends BasePresenter<V>> extends SupportFragment {
    protected P presenter;

    protected abstract P createPresenter();

    protected abstract V getMvpView();

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null until onCreate has run, so getPresenter and subclasses must not use it before then.
        presenter = createPresenter();
        presenter.attachView(getMvpView());
    }

    @Override
    public void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }
}
