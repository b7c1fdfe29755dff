/*
 * Handles the reply to a resolution change for the front, inner or rear camera. A true reply
 * stores the value in the DvrState field picked by the menu, and false shows failure. An error
 * with code -6700 instead opens a confirm dialog whose positive button retries through
 * FrontResolutionInteractor.save with the key enter_front_resolution, answered by
 * FrontResolutionSaveCallback; any other error shows failure. Loading is hidden before every
 * branch, including before the dialog, so the retry runs without it.
 */
package com.mibetro.dashcam.ui.presenter.impl;

import android.view.View;

import com.mibetro.dashcam.R;
import com.mibetro.dashcam.interactor.hisicardvapi.FrontResolutionInteractor;
import com.mibetro.dashcam.model.SettingMenu;
import com.mibetro.midrive.base.ui.view.MessageDialog;

import callback.ApiCallback;

class FrontResolutionCallback implements ApiCallback<Boolean> {
    final DeviceSettingPresenter presenter;
    final SettingMenu menu;
    final String value;

    FrontResolutionCallback(DeviceSettingPresenter presenter, SettingMenu menu, String value) {
        this.presenter = presenter;
        this.menu = menu;
        this.value = value;
    }

    @Override
    public void onError(int code, String msg) {
        presenter.activity.hideLoading();
        // Only code -6700 leads to the dialog. Cancel is given a null listener, so only Confirm
        // starts another request.
        if (code == -6700) {
            MessageDialog dialog = new MessageDialog(presenter.activity);
            dialog.setMessage(presenter.activity.getString(R.string.dc_change_font_solution_tips));
            dialog.setNegativeButton(presenter.activity.getString(com.mibetro.midrive.base.R.string.cancel), null);
            dialog.setPositiveButton(presenter.activity.getString(com.mibetro.midrive.base.R.string.confirm), view ->
                    saveResolution(value, menu, view));
            dialog.show();
        } else {
            presenter.activity.showSnack(presenter.activity.getString(com.mibetro.midrive.base.R.string.modify_fail));
        }
    }

    /**
     * A fresh interactor is built on each Confirm click, so each tap sends its own save request,
     * carrying the value and menu this callback was built with.
     */
    private void saveResolution(String value, SettingMenu menu, View view) {
        new FrontResolutionInteractor(presenter.activity, new FrontResolutionSaveCallback(this, value, menu)).save("enter_front_resolution", value);
    }

    @Override
    public void onResponse(Boolean resp) {
        presenter.activity.hideLoading();
        if (resp) {
            // Each menu maps to its own resolution field. A menu outside these three cases writes
            // nothing but still triggers onMenuChanged and the success snack.
            switch (this.menu) {
                case FRONT_CAMERA:
                    DeviceSettingPresenter.getDvrState(presenter).setFront_resolution(this.value);
                    break;
                case INNER_CAMERA:
                    DeviceSettingPresenter.getDvrState(presenter).setInside_resolution(this.value);
                    break;
                case REAR_CAMERA:
                    DeviceSettingPresenter.getDvrState(presenter).setRear_resolution(this.value);
                    break;
            }
            presenter.settingListener.onMenuChanged(this.menu);
            presenter.activity.showSnack(presenter.activity.getString(com.mibetro.midrive.base.R.string.modify_success));
        } else {
            presenter.activity.showSnack(presenter.activity.getString(com.mibetro.midrive.base.R.string.modify_fail));
        }
    }
}
