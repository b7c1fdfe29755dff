/*
 * Loads the camera's menu into the presenter and completes a Completable. A non-null reply
 * replaces the presenter's settings; a null reply or a failure leaves them as they were. In every
 * case the Completable completes rather than erroring, so callers cannot tell a failed load from a
 * successful one.
 */
package com.mibetro.dashcam.ui.activity.firstguide.presenter;

import com.mibetro.dashcam.model.MenuSettings;

import io.reactivex.CompletableEmitter;

import callback.ApiCallback;

class MenuSettingsCallback implements ApiCallback<MenuSettings> {
    MenuSettingsCallback(MstarGuidePresenterImpl p, CompletableEmitter e) {
        presenter = p;
        emitter = e;
    }
    final MstarGuidePresenterImpl presenter;
    final CompletableEmitter emitter;
    @Override
    public void onFailure(int i, String s) {
        emitter.onComplete();
    }
    @Override
    public void onResponse(MenuSettings menuSettings) {
        if (menuSettings != null) {
            presenter.setMenuSettings(menuSettings);
        }
        emitter.onComplete();
    }
}
