/*
 * Receives the parking monitor attributes returned after a parking monitor change. It copies
 * parking_on, parking_threshold and parking_entertime into the presenter's DvrState, then
 * refreshes the menu held by the ParkingMonitorCallback parent. Loading is hidden on every
 * outcome.
 */
package com.mibetro.dashcam.ui.presenter.impl;

import com.mibetro.dashcam.model.hisi.HisiParkingMonitorAttr;
import com.mibetro.midrive.base.R;

import callback.ApiCallback;

class ParkingMonitorAttrCallback implements ApiCallback<HisiParkingMonitorAttr> {
    final ParkingMonitorCallback parent;

    ParkingMonitorAttrCallback(ParkingMonitorCallback callback) {
        this.parent = callback;
    }

    @Override
    public void onError(int code, String msg) {
        parent.presenter.activity.hideLoading();
        parent.presenter.activity.showSnack(parent.presenter.activity.getString(R.string.modify_fail));
    }

    @Override
    public void onResponse(HisiParkingMonitorAttr resp) {
        parent.presenter.activity.hideLoading();
        DeviceSettingPresenter.getDvrState(parent.presenter).setParking_on(resp.getParking_on());
        DeviceSettingPresenter.getDvrState(parent.presenter).setParking_threshold(resp.getParking_threshold());
        DeviceSettingPresenter.getDvrState(parent.presenter).setParking_entertime(resp.getParking_entertime());
        // The menu is refreshed only after all three fields are set, so it redraws from the
        // complete state.
        parent.presenter.settingListener.onMenuChanged(parent.menu);
        parent.presenter.activity.showSnack(parent.presenter.activity.getString(R.string.modify_success));
    }
}
