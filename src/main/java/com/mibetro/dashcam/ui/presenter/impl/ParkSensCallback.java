package com.mibetro.dashcam.ui.presenter.impl;

import com.mibetro.dashcam.model.SettingMenu;
import com.mibetro.midrive.base.R;

import callback.ApiCallback;

/**
 * Handles the reply to a parking sensitivity change. Both outcomes hide the loading view; only a
 * true reply stores the sensitivity in the presenter's settings, redraws the given menu item and
 * shows success.
 */
class ParkSensCallback implements ApiCallback<Boolean> {
  final SettingsPresenter presenter;
  final String sensitivity;
  final SettingMenu menu;
  ParkSensCallback(SettingsPresenter presenter, String sensitivity,
                   SettingMenu menu) {
    this.presenter = presenter;
    this.sensitivity = sensitivity;
    this.menu = menu;
  }

  @Override
  public void onError(int code, String message) {
    presenter.activity.hideLoading();
    presenter.activity.showSnack(presenter.activity.getString(R.string.modify_fail));
  }

  @Override
  public void onResponse(Boolean data) {
    presenter.activity.hideLoading();
    // false and an error both end in the same modify-fail message and leave the stored sensitivity
    // as it was.
    if (data) {
      SettingsPresenter.getSettings(presenter).setParkingSens(sensitivity);
      presenter.adapter.updateItem(menu);
      presenter.activity.showSnack(presenter.activity.getString(R.string.modify_success));
    } else {
      presenter.activity.showSnack(presenter.activity.getString(R.string.modify_fail));
    }
  }
}
