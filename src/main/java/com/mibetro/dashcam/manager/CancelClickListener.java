/*
 * Positive-button handler of the cancel-confirmation dialog: it cancels the owning
 * VideoDownloader's progress dialog.
 */
package com.mibetro.dashcam.manager;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final CloseConfirmListener closeListener;

    CancelClickListener(CloseConfirmListener closeListener) {
        this.closeListener = closeListener;
    }


    @Override
    public void onClick(View v) {
        closeListener.videoDownloader.progressDialog.cancel();
    }
}
