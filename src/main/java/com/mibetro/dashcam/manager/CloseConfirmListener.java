/*
 * Handles the close button of a download progress dialog. It cancels the running download of its
 * path, then asks for confirmation in a message dialog stored on the VideoDownloader. The cancel
 * button and cancelling the dialog both restart the download. The confirm button cancels the
 * progress dialog. The three listener classes read videoDownloader and path from this object.
 */
package com.mibetro.dashcam.manager;

import com.mibetro.midrive.base.R;
import com.mibetro.midrive.base.ui.view.DownloadProgressDialog;
import com.mibetro.midrive.base.ui.view.MessageDialog;

class CloseConfirmListener implements DownloadProgressDialog.OnCloseListener {
    final VideoDownloader videoDownloader;
    final String path;

    CloseConfirmListener(VideoDownloader videoDownloader, String path) {
        this.videoDownloader = videoDownloader;
        this.path = path;
    }


    @Override
    public void onClose() {
        // The download is cancelled before the question is shown, so choosing retry starts a new
        // download call for the same path.
        VideoDownloader.getDownloader(videoDownloader).cancel(path);
        // A new dialog replaces any earlier cancelDialog reference, so dismissDialogs can reach
        // the one currently shown.
        videoDownloader.cancelDialog = new MessageDialog(VideoDownloader.getDeviceActivity(videoDownloader));
        videoDownloader.cancelDialog.setMessage(VideoDownloader.getDeviceActivity(videoDownloader).getString(R.string.download_cancel_message));
        videoDownloader.cancelDialog.setNegativeButton(VideoDownloader.getDeviceActivity(videoDownloader).getString(R.string.cancel), new RetryClickListener(this));
        videoDownloader.cancelDialog.setPositiveButton(VideoDownloader.getDeviceActivity(videoDownloader).getString(R.string.confirm), new CancelClickListener(this));
        videoDownloader.cancelDialog.setOnCancelListener(new CancelDialogListener(this));
        videoDownloader.cancelDialog.show();
    }

}
