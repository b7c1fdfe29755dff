/*
 * Answers the confirmed resolution save started from FrontResolutionCallback's dialog. A true
 * reply writes the value to the DvrState's front resolution field, refreshes the stored menu and
 * shows success; false or an error shows failure.
 */
package com.mibetro.dashcam.ui.presenter.impl;

import com.mibetro.dashcam.model.SettingMenu;
import com.mibetro.midrive.base.R;

import callback.ApiCallback;

class FrontResolutionSaveCallback implements ApiCallback<Boolean> {
    final FrontResolutionCallback parent;
    final String value;
    final SettingMenu menu;

    FrontResolutionSaveCallback(FrontResolutionCallback callback, String value, SettingMenu menu) {
        this.parent = callback;
        this.value = value;
        this.menu = menu;
    }

    @Override
    public void onError(int code, String msg) {
        // There is no hideLoading call here because FrontResolutionCallback hid the loading
        // indicator before showing the dialog that leads here.
        parent.presenter.activity.showSnack(parent.presenter.activity.getString(R.string.modify_fail));
    }

    @Override
    public void onResponse(Boolean resp) {
        if (resp) {
            DeviceSettingPresenter.getDvrState(parent.presenter).setFront_resolution(value);
            parent.presenter.settingListener.onMenuChanged(this.menu);
            parent.presenter.activity.showSnack(parent.presenter.activity.getString(R.string.modify_success));
        } else {
            parent.presenter.activity.showSnack(parent.presenter.activity.getString(R.string.modify_fail));
        }
    }
}
