/*
 * First step of a language change. When the device reports true, a MenuSettingsFetcher runs with a
 * LanguageSettingCallback that reaches back to this object for the presenter and the requested
 * language.
 */
package com.mibetro.dashcam.ui.presenter.impl;

import com.mibetro.dashcam.interactor.cardvapi.MenuSettingsFetcher;
import com.mibetro.midrive.base.R;

import callback.ApiCallback;

class LanguageCallback implements ApiCallback<Boolean> {
  final SettingsPresenter presenter;
  final String language;

  LanguageCallback(SettingsPresenter presenter, String language) {
    this.presenter = presenter;
    this.language = language;
  }

  @Override
  public void onError(int code, String message) {
    presenter.activity.hideLoading();
    presenter.activity.showSnack(presenter.activity.getString(R.string.modify_fail));
  }

  @Override
  public void onResponse(Boolean data) {
    // The loading view stays up while the settings are fetched again;
    // LanguageSettingCallback.onResponse hides it.
    if (data) {
      MenuSettingsFetcher fetcher = new MenuSettingsFetcher(presenter.activity, new LanguageSettingCallback(this));
      fetcher.execute();
    } else {
      presenter.activity.hideLoading();
      presenter.activity.showSnack(presenter.activity.getString(R.string.modify_fail));
    }
  }
}
