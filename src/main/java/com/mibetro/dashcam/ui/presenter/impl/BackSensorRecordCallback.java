/*
 * Finishes the back-sensor change started by BackSensorCallback. Loading is hidden on every
 * outcome, and only a save not reported false copies the parent's value into the presenter's
 * DvrState and refreshes the parent's menu.
 */
package com.mibetro.dashcam.ui.presenter.impl;

import com.mibetro.midrive.base.R;

import callback.ApiCallback;

class BackSensorRecordCallback implements ApiCallback<Boolean> {
    final BackSensorCallback parent;

    BackSensorRecordCallback(BackSensorCallback callback) {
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
        // Boolean.FALSE.equals counts only an explicit false as failure, so a null reply falls
        // through to the success steps.
        if (Boolean.FALSE.equals(resp)) {
            parent.presenter.activity.showSnack(parent.presenter.activity.getString(R.string.modify_fail));
            return;
        }
        DeviceSettingPresenter.getDvrState(parent.presenter).setBacksensorrec(parent.value);
        parent.presenter.settingListener.onMenuChanged(parent.menu);
        parent.presenter.activity.showSnack(parent.presenter.activity.getString(R.string.modify_success));
    }
}
