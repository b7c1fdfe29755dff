/*
 * Runnable that makes one SD card format status query for the presenter and carries the attempt
 * count, so FormatStatusCallback can ask for the next check with that count plus one.
 */
package com.mibetro.dashcam.ui.presenter.impl;

import com.mibetro.dashcam.interactor.cardvapi.SdFormatStatusTask;

class FormatRetryTask implements Runnable {
  final SettingsPresenter presenter;
  final int attempt;
  FormatRetryTask(SettingsPresenter presenter, int attempt) {
    this.presenter = presenter;
    this.attempt = attempt;
  }

  @Override
  public void run() {

    // Each run builds a new status task and callback, so every attempt is independent.
    SdFormatStatusTask task = new SdFormatStatusTask(presenter.activity, new FormatStatusCallback(this));
    task.execute();

  }
}
