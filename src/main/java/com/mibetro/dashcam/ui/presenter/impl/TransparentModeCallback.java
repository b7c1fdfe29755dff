/*
 * Gates a transparent mode change on the device state passed to onResponse. Only when its
 * backcammodel is "2" or "3" does it call TransparentModeInteractor.save with the value, answered
 * by TransparentModeSaveCallback. Otherwise, including a null state, it hides loading and shows
 * dc_rear_cam_disconnected.
 */
package com.mibetro.dashcam.ui.presenter.impl;

import com.mibetro.dashcam.interactor.hisicardvapi.TransparentModeInteractor;
import com.mibetro.dashcam.model.DvrState;
import com.mibetro.dashcam.model.SettingMenu;
import com.mibetro.midrive.base.R;

import callback.ApiCallback;

class TransparentModeCallback implements ApiCallback<DvrState> {
    final DeviceSettingPresenter presenter;
    final String value;
    final SettingMenu menu;

    TransparentModeCallback(DeviceSettingPresenter presenter, String value, SettingMenu menu) {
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
    public void onResponse(DvrState dvrState) {
        // For example, backcammodel "3" starts the save, while "1" or a null state shows the
        // disconnected message and sends nothing. Loading stays up on the save path.
        if(dvrState != null && ("2".equals(dvrState.getBackcammodel())||"3".equals(dvrState.getBackcammodel()))){
            new TransparentModeInteractor(presenter.activity, new TransparentModeSaveCallback(this)).save(value);
        }else {
            presenter.activity.hideLoading();
            presenter.activity.showSnack(presenter.activity.getString(com.mibetro.dashcam.R.string.dc_rear_cam_disconnected));
        }

    }
}
