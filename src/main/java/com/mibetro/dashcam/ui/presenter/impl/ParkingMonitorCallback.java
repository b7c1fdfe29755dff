/*
 * First step of a parking monitor change. Any reply, true or false, goes on to
 * ParkingMonitorInteractor.save, whose HisiParkingMonitorAttr reply ParkingMonitorAttrCallback
 * writes into the state and which keeps loading shown until then. Only an error stops here, with a
 * failure snack.
 */
package com.mibetro.dashcam.ui.presenter.impl;

import com.mibetro.dashcam.interactor.hisicardvapi.ParkingMonitorInteractor;
import com.mibetro.dashcam.model.SettingMenu;
import com.mibetro.midrive.base.R;

import callback.ApiCallback;

class ParkingMonitorCallback implements ApiCallback<Boolean> {
    final DeviceSettingPresenter presenter;
    final SettingMenu menu;

    ParkingMonitorCallback(DeviceSettingPresenter presenter, SettingMenu menu) {
        this.presenter = presenter;
        this.menu = menu;
    }

    @Override
    public void onError(int code, String msg) {
        presenter.activity.hideLoading();
        presenter.activity.showSnack(presenter.activity.getString(R.string.modify_fail));
    }

    @Override
    public void onResponse(Boolean resp) {
        new ParkingMonitorInteractor(presenter.activity, new ParkingMonitorAttrCallback(this)).save();
    }
}
