/*
 * Negative-button handler of the cancel-confirmation dialog: it starts the download of the same
 * path again on the same VideoDownloader and its existing FileDownloader.
 */
package com.mibetro.dashcam.manager;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final CloseConfirmListener closeListener;

    RetryClickListener(CloseConfirmListener closeListener) {
        this.closeListener = closeListener;
    }


    @Override
    public void onClick(View v) {
        VideoDownloader.retryDownload(closeListener.videoDownloader, closeListener.path);
    }
}
