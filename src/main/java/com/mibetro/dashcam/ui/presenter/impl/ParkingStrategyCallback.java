/*
 * Completes a change of the parking activity response strategy. Loading is hidden first, then a
 * true reply stores the value in the presenter's DvrState, notifies settingListener with the menu
 * and shows success. A false reply or an error shows the failure snack and leaves the state
 * untouched.
 */
package com.mibetro.dashcam.ui.presenter.impl;

import com.mibetro.dashcam.model.SettingMenu;
import com.mibetro.midrive.base.R;

import callback.ApiCallback;

class ParkingStrategyCallback implements ApiCallback<Boolean> {
    final DeviceSettingPresenter presenter;
    final String value;
    final SettingMenu menu;

    ParkingStrategyCallback(DeviceSettingPresenter presenter, String value, SettingMenu menu) {
        this.presenter = presenter;
        this.value = value;
        this.menu = menu;
    }

    @Override
    public void onError(int code, String msg) {
        presenter.activity.hideLoading();
        presenter.activity.showSnack(presenter.activity.getString(R.string.modify_fail));
    }

    @Override
    public void onResponse(Boolean resp) {
        presenter.activity.hideLoading();
        if (resp) {
            // Local state is updated only after the device confirms, so a failed request keeps the
            // old value shown.
            DeviceSettingPresenter.getDvrState(presenter).setParking_activity_res_strategy(value);
            presenter.settingListener.onMenuChanged(menu);
            presenter.activity.showSnack(presenter.activity.getString(R.string.modify_success));
        } else {
            presenter.activity.showSnack(presenter.activity.getString(R.string.modify_fail));
        }
    }
}
