/*
 * Second step of a language change: receives the menu settings fetched again after the device
 * accepted the language, then stores them in the presenter and redraws the whole list.
 */
package com.mibetro.dashcam.ui.presenter.impl;

import com.mibetro.dashcam.model.MenuSettings;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.R;
import com.mibetro.midrive.base.utils.SpUtils;

import callback.ApiCallback;

class LanguageSettingCallback implements ApiCallback<MenuSettings> {
  final LanguageCallback callback;
  LanguageSettingCallback(LanguageCallback callback){
    this.callback = callback;
  }
  @Override
  public void onError(int code, String message) {
    callback.presenter.activity.hideLoading();
    callback.presenter.activity.showSnack(callback.presenter.activity.getString(R.string.modify_fail));
  }

  @Override
  public void onResponse(MenuSettings data) {
    callback.presenter.activity.hideLoading();
    if (data != null) {
      // On platforms other than the special one the choice is also saved in shared preferences.
      // Any language containing the traditional Chinese label is saved as the Chinese label
      // instead, otherwise the language is saved as chosen.
      if (DashCamUtils.isNotSpecialPlatform()) {
        SpUtils.putString(callback.presenter.activity,
                "saved.app.intl.default_language",
                callback.language.contains(callback.presenter.activity
                .getString(com.mibetro.dashcam.R.string.dc_language_traditional_chinese)) ?
                callback.presenter.activity.getString(com.mibetro.dashcam.R.string.dc_language_chinese) :
                callback.language);
      }
      // The language comes from the LanguageCallback request, not from the reply, while speech
      // sensitivity comes from the reply.
      SettingsPresenter.getSettings(callback.presenter).setApkLanguage(callback.language);
      SettingsPresenter.getSettings(callback.presenter).setApkGetSpeechSens(data.getApkGetSpeechSens());
      callback.presenter.activity.showSnack(callback.presenter.activity.getString(R.string.modify_success));
      // The whole settings object is replaced, so every item is refreshed instead of a single one.
      SettingsPresenter.setMenuSettings(callback.presenter,data);
      callback.presenter.adapter.notifyDataSetChanged();
    } else {
      callback.presenter.activity
              .showSnack(callback.presenter.activity.getString(R.string.modify_fail));
    }
  }
}
