/*
 * Applies the result of a request that changes either the collision response strategy or the
 * parking delay time, with one callback serving both. A true reply writes the value into the
 * presenter's DvrState, refreshes the menu and shows success; false or an error shows the failure
 * snack. Loading is hidden on every path.
 */
package com.mibetro.dashcam.ui.presenter.impl;

import com.mibetro.dashcam.model.SettingMenu;
import com.mibetro.midrive.base.R;

import callback.ApiCallback;

class CollisionOrParkingDelayCallback implements ApiCallback<Boolean> {
    final DeviceSettingPresenter presenter;
    final String value;
    final SettingMenu menu;

    CollisionOrParkingDelayCallback(DeviceSettingPresenter presenter, String value, SettingMenu menu) {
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
            // The target field is chosen by the state already held, not by the menu: if the
            // DvrState has a non-null collision response strategy, the value replaces it;
            // otherwise it goes to the parking delay time.
            if (DeviceSettingPresenter.getDvrState(presenter).getCollision_response_strategy() != null) {
                DeviceSettingPresenter.getDvrState(presenter).setCollision_response_strategy(value);
            } else {
                DeviceSettingPresenter.getDvrState(presenter).setParking_delaytime(value);
            }
            presenter.settingListener.onMenuChanged(menu);
            presenter.activity.showSnack(presenter.activity.getString(R.string.modify_success));
        } else {
            presenter.activity.showSnack(presenter.activity.getString(R.string.modify_fail));
        }
    }
}
