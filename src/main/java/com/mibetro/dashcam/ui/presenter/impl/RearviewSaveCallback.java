/*
 * Ends the rearview change. Loading is hidden on every outcome, and an error or an explicit false
 * shows failure; otherwise the parent's value is stored as the DvrState's rearview and the
 * parent's menu is refreshed with a success snack.
 */
package com.mibetro.dashcam.ui.presenter.impl;

import com.mibetro.midrive.base.R;

import callback.ApiCallback;

class RearviewSaveCallback implements ApiCallback<Boolean> {
    final RearviewCallback parent;

    RearviewSaveCallback(RearviewCallback callback) {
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
        // Only Boolean.FALSE counts as failure; a null reply continues to the success steps.
        if (Boolean.FALSE.equals(resp)) {
            parent.presenter.activity.showSnack(parent.presenter.activity.getString(R.string.modify_fail));
            return;
        }
        DeviceSettingPresenter.getDvrState(parent.presenter).setRearview(parent.value);
        parent.presenter.settingListener.onMenuChanged(parent.menu);
        parent.presenter.activity.showSnack(parent.presenter.activity.getString(R.string.modify_success));
    }
}
