/*
 * Reads one format status reply. "READY" ends the format and shows success, an error ends it and
 * shows the fail message, and any other reply hands over to SettingsPresenter.checkFormatStatus,
 * which decides whether and when to try again.
 */
package com.mibetro.dashcam.ui.presenter.impl;

import com.mibetro.dashcam.R;
import com.mibetro.dashcam.utils.DashCamUtils;

import callback.ApiCallback;

class FormatStatusCallback implements ApiCallback<String> {
  final FormatRetryTask retryTask;
  FormatStatusCallback(FormatRetryTask retryTask){
    this.retryTask = retryTask;
  }

  @Override
  public void onError(int code, String message) {
    SettingsPresenter.onFormatFinished(retryTask.presenter);
    retryTask.presenter.activity.showSnack(DashCamUtils.getFormatFailMessage(retryTask.presenter.activity));
  }

  @Override
  public void onResponse(String data) {
    if ("READY".equals(data)) {
      SettingsPresenter.onFormatFinished(retryTask.presenter);
      retryTask.presenter.activity.showSnack(retryTask.presenter.activity.getString(R.string.dc_sd_format_success));
    } else {
      // For example, a reply other than "READY" on attempt 2 calls checkFormatStatus with attempt
      // 3.
      SettingsPresenter.checkFormatStatus(retryTask.presenter,retryTask.attempt + 1);
    }
  }
}
