/*
 * Handles the reply to a parking response strategy change. Both outcomes hide the loading view; a
 * true reply writes the strategy into the presenter's settings, redraws only the given menu item
 * and shows success, while false or an error shows the modify-fail message.
 */
package com.mibetro.dashcam.ui.presenter.impl;

import com.mibetro.dashcam.model.SettingMenu;
import com.mibetro.midrive.base.R;

import callback.ApiCallback;

class ParkStrategyCallback implements ApiCallback<Boolean> {
  final SettingsPresenter presenter;
  final String strategy;
  final SettingMenu menu;

  ParkStrategyCallback(SettingsPresenter presenter, String strategy,
                       SettingMenu menu) {
    this.presenter = presenter;
    this.strategy = strategy;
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
    // The stored setting changes only after the device confirms, so the list never shows a value
    // the device did not accept.
    if (data) {
      SettingsPresenter.getSettings(presenter).setParkRespStrategy(strategy);
      presenter.adapter.updateItem(menu);
      presenter.activity.showSnack(presenter.activity.getString(R.string.modify_success));
    } else {
      presenter.activity.showSnack(presenter.activity.getString(R.string.modify_fail));
    }
  }
}
