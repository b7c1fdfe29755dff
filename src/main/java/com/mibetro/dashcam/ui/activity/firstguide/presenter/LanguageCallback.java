/*
 * Completes a Single for a language change sent to the camera. A failure yields false. On a true
 * reply with menu settings present, it records the language in the presenter's settings and
 * persists it to shared preferences, then emits the reply.
 */
package com.mibetro.dashcam.ui.activity.firstguide.presenter;

import com.mibetro.dashcam.R;
import com.mibetro.midrive.base.utils.SpUtils;

import io.reactivex.SingleEmitter;

import callback.ApiCallback;

class LanguageCallback implements ApiCallback<Boolean> {
    LanguageCallback(MstarGuidePresenterImpl p, String l, SingleEmitter<Boolean> e) {
        presenter = p;
        language = l;
        emitter = e;
    }
    final MstarGuidePresenterImpl presenter;
    final String language;
    final SingleEmitter<Boolean> emitter;
    @Override
    public void onFailure(int i, String s) {
        emitter.onSuccess(false);
    }
    @Override
    public void onResponse(Boolean aBoolean) {
        if (Boolean.TRUE.equals(aBoolean) && presenter.getMenuSettings() != null) {
            presenter.getMenuSettings().setApkLanguage(language);
            if (presenter.getMenuSettings().getApkLanguage() != null) {
                // Any stored language containing the traditional Chinese label is saved under the
                // plain Chinese label; any other language is saved as stored, and nothing is saved
                // if the stored language is null.
                SpUtils.putString(presenter.activity, "saved.app.intl.default_language", presenter.getMenuSettings().getApkLanguage()
                        .contains(presenter.activity.getString(R.string.dc_language_traditional_chinese))
                        ? presenter.activity.getString(R.string.dc_language_chinese) : presenter.getMenuSettings().getApkLanguage());
            }
        }
        emitter.onSuccess(aBoolean);
    }
}
