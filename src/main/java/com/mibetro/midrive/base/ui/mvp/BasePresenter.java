package com.mibetro.midrive.base.ui.mvp;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * A presenter of one view: runs requests off the main thread and reports them back while the view
 * is attached.
 */
public class BasePresenter<V extends BaseView> {
    private V view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        disposables.clear();
        view = null;
        onDestroy();
    }

    public boolean isDetached() {
        return view == null;
    }

    public V getView() {
        return view;
    }

    /**
     * Runs the request on io and reports it to callback on the main thread; with showProgress the
     * view shows its progress until the request ends.
     */
    public <T> void execute(boolean showProgress, Observable<T> request, RequestCallback<T> callback) {
        if (showProgress && view != null) {
            view.showCircleProgress();
        }
        disposables.add(request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> callback.onStart())
                .subscribe(callback::onSuccess, e -> {
                    callback.onError(e);
                    end(showProgress, callback);
                }, () -> end(showProgress, callback)));
    }

    private <T> void end(boolean showProgress, RequestCallback<T> callback) {
        if (showProgress && view != null) {
            view.hideCircleProgress();
        }
        callback.onComplete();
    }

    protected void onDestroy() {
    }
}
