/*
 * Finishes the transparent mode change started by TransparentModeCallback. Loading is hidden on
 * every outcome; a true reply stores the parent's value as transparent_mode in the presenter's
 * DvrState, refreshes the parent's menu and shows success, while false or an error shows failure.
 */
package com.mibetro.dashcam.ui.presenter.impl;

import com.mibetro.midrive.base.R;

import callback.ApiCallback;

class TransparentModeSaveCallback implements ApiCallback<Boolean> {
    final TransparentModeCallback parent;

    TransparentModeSaveCallback(TransparentModeCallback callback) {
        this.parent = callback;
    }

    @Override
    public void onError(int code, String msg) {
        parent.presenter.activity.hideLoading();
        parent.presenter.activity.showSnack(parent.presenter.activity.getString(R.string.modify_fail));
    }

    @Override
    public void onResponse(Boolean resp) {
        parent.presenter.activity.hideLoading();
        if (resp) {
            // Reading value and menu through parent keeps them the ones chosen when the request
            // began.
            DeviceSettingPresenter.getDvrState(parent.presenter).setTransparent_mode(parent.value);
            parent.presenter.settingListener.onMenuChanged(parent.menu);
            parent.presenter.activity.showSnack(parent.presenter.activity.getString(R.string.modify_success));
        } else {
            parent.presenter.activity.showSnack(parent.presenter.activity.getString(R.string.modify_fail));
        }
    }
}
