/*
 * Completes a collision detection sensitivity change. Loading is hidden first on all paths, then a
 * true reply stores the value as the DvrState's collision_detection_sens, tells settingListener
 * the menu changed and shows success, while false or an error shows the failure snack.
 */
package com.mibetro.dashcam.ui.presenter.impl;

import com.mibetro.dashcam.model.SettingMenu;
import com.mibetro.midrive.base.R;

import callback.ApiCallback;

class CollisionSensCallback implements ApiCallback<Boolean> {
    final DeviceSettingPresenter presenter;
    final String value;
    final SettingMenu menu;

    CollisionSensCallback(DeviceSettingPresenter presenter, String value, SettingMenu menu) {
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
            DeviceSettingPresenter.getDvrState(presenter).setCollision_detection_sens(value);
            // This runs after the state write so the listener sees the new value.
            presenter.settingListener.onMenuChanged(menu);
            presenter.activity.showSnack(presenter.activity.getString(R.string.modify_success));
        } else {
            presenter.activity.showSnack(presenter.activity.getString(R.string.modify_fail));
        }
    }
}
