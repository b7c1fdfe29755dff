/*
 * Turns a connection state reply into one reactive value. It emits true only when the reply equals
 * DashCamConstants.DefaultStateYesAlt, otherwise false, and then completes; an error becomes an
 * Exception carrying only the message.
 */
package com.mibetro.dashcam.ui.presenter.impl;

import com.mibetro.dashcam.constants.DashCamConstants;

import io.reactivex.ObservableEmitter;

import callback.ApiCallback;

class ConnectStateCallback implements ApiCallback<String> {
  final SettingsPresenter presenter;
  final ObservableEmitter<Boolean> emitter;
  ConnectStateCallback(SettingsPresenter presenter, ObservableEmitter<Boolean> emitter) {
    this.presenter = presenter;
    this.emitter = emitter;
  }

  @Override
  public void onError(int code, String message) {
    emitter.onError(new Exception(message));
  }

  @Override
  public void onResponse(String data) {
    if (DashCamConstants.DefaultStateYesAlt.equals(data)) {
      emitter.onNext(true);
    } else {
      emitter.onNext(false);
    }
    // Completion follows the single onNext, so a subscriber gets exactly one value for each
    // successful reply.
    emitter.onComplete();
  }
}
