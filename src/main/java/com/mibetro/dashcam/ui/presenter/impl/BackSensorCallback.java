/*
 * Handles the first step of a back-sensor recording change. A true reply chains to
 * BackSensorRecordInteractor.save with the chosen value, and BackSensorRecordCallback reads
 * presenter, value and menu back from this object. A false reply ends the flow with a dialog, and
 * an error ends it with a failure snack; both hide loading first.
 */
package com.mibetro.dashcam.ui.presenter.impl;

import com.mibetro.dashcam.interactor.hisicardvapi.BackSensorRecordInteractor;
import com.mibetro.dashcam.model.SettingMenu;
import com.mibetro.midrive.base.R;
import com.mibetro.midrive.base.ui.view.MessageDialog;

import callback.ApiCallback;

class BackSensorCallback implements ApiCallback<Boolean> {
    final DeviceSettingPresenter presenter;
    final String value;
    final SettingMenu menu;

    BackSensorCallback(DeviceSettingPresenter presenter, String value, SettingMenu menu) {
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
        if (resp) {
            // Loading is not hidden here because the chained save is still running;
            // BackSensorRecordCallback hides it when that save answers.
            new BackSensorRecordInteractor(presenter.activity, new BackSensorRecordCallback(this)).save(value);
        } else {
            presenter.activity.hideLoading();
            MessageDialog dialog = new MessageDialog(presenter.activity);
            dialog.setMessage(presenter.activity.getString(com.mibetro.dashcam.R.string.dc_backsensor_fail));
            dialog.setSingleButton(presenter.activity.getString(com.mibetro.midrive.base.R.string.know),null);
            dialog.show();
        }
    }
}
