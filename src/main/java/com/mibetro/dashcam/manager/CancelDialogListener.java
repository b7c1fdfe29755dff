/*
 * When the cancel-confirmation dialog is cancelled rather than answered, the download of the same
 * path starts again through VideoDownloader.retryDownload.
 */
package com.mibetro.dashcam.manager;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnCancelListener {
    final CloseConfirmListener closeListener;

    CancelDialogListener(CloseConfirmListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        VideoDownloader.retryDownload(closeListener.videoDownloader, closeListener.path);
    }
}
