/*
 * Downloads one media file from the camera behind a progress dialog, then registers the finished
 * file as a local media item. requestPermissionAndStart asks for storage permission and passes
 * prepareAndShow as the callback. That callback builds a FileDownloader and shows the dialog,
 * which starts the download. Progress callbacks update the percentage and speed; completion,
 * failure or unavailable storage closes the dialog and turns keep-screen-on off. The dialog's
 * close button goes through CloseConfirmListener and its companion listeners, which use the
 * package-private fields and static accessors here to cancel, retry or close.
 */
package com.mibetro.dashcam.manager;

import android.Manifest;
import android.content.DialogInterface;
import android.view.View;

import com.mibetro.dashcam.model.MediaFileItem;
import com.mibetro.dashcam.ui.activity.BaseDeviceActivity;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.R;
import com.mibetro.midrive.base.ui.view.DownloadProgressDialog;
import com.mibetro.midrive.base.ui.view.MessageDialog;
import com.mibetro.midrive.base.utils.StorageUtils2;
import com.mibetro.midrive.base.utils.ThreadUtils;
import com.mibetro.midrive.download.DownloadListener;
import com.mibetro.midrive.download.FileDownloader;
import com.mibetro.midrive.download.file.DefaultFileHandler;

import io.reactivex.internal.functions.Functions;

import java.io.File;

/**
 * 媒体文件下载管理
 */
@Deprecated
public class VideoDownloader {

    private BaseDeviceActivity deviceActivity;
    /**
     * Null until the close button is first pressed; CloseConfirmListener assigns it each time.
     */
    MessageDialog cancelDialog;
    DownloadProgressDialog progressDialog;
    /**
     * Null until prepareAndShow runs, so download and getDownloader depend on the permission
     * callback having run first.
     */
    private FileDownloader downloader;
    /**
     * Speed-sampling state: -1 means no baseline sample yet, and download resets it on every start
     * or retry.
     */
    private long lastBytes;
    private long lastTime;
    private String filePath;
    private MediaFileItem mediaFile;
    private View view;

    public VideoDownloader(BaseDeviceActivity deviceActivity, MediaFileItem mediaFile, String filePath, View view) {
        this.deviceActivity = deviceActivity;
        this.mediaFile = mediaFile;
        this.filePath = filePath;
        this.view = view;
    }

    // 供同包的对话框监听器访问
    static BaseDeviceActivity getDeviceActivity(VideoDownloader videoDownloader) {
        return videoDownloader.deviceActivity;
    }

    static FileDownloader getDownloader(VideoDownloader videoDownloader) {
        return videoDownloader.downloader;
    }

    /**
     * Reuses the existing downloader and progress dialog; only the speed sampling is reset.
     */
    static void retryDownload(VideoDownloader videoDownloader, String path) {
        videoDownloader.download(path);
    }

    /**
     * 申请存储权限后开始下载
     */
    public void requestPermissionAndStart() {
        // Creating the downloader and showing the dialog wait until checkPermissions invokes
        // prepareAndShow.
        deviceActivity.checkPermissions(VideoDownloader.this::prepareAndShow, null, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void prepareAndShow() throws Exception {
        createDownloader();
        showProgressDialog(filePath);
    }

    public void dismissDialogs() {
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.dismiss();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            // The progress dialog is cancelled rather than dismissed, so the OnCancelListener set
            // in showProgressDialog also cancels the download.
            progressDialog.cancel();
        }
    }

    private void createDownloader() {
        // A new FileDownloader using DefaultFileHandler is built each time prepareAndShow runs.
        downloader = new FileDownloader.Builder(deviceActivity)
                .setFileHandler(new DefaultFileHandler())
                .build();
    }


    private void showProgressDialog(final String path) {
            progressDialog = new DownloadProgressDialog(deviceActivity);
            progressDialog.setTitleText(deviceActivity.getString(com.mibetro.dashcam.R.string.dc_downloading));
            // The dialog starts at 0% and is shown before download is called, so the first
            // progress callback already has a visible dialog to update.
            progressDialog.setProgressText("0%", 0);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    downloader.cancel(path);
                }
            });
            progressDialog.setOnCloseListener(new CloseConfirmListener(this, path));
            progressDialog.show();
            download(path);
    }


    private void download(final String path) {
        // Setting lastBytes to -1 makes the first progress callback record a baseline instead of
        // computing a speed.
        lastBytes = -1;
        lastTime = System.currentTimeMillis();
        downloader.download(path, null, new DownloadListener() {

            @Override
            public void onError() {
                // On failure the dialog closes, the screen may sleep again and a failure snack is
                // shown; nothing retries automatically.
                progressDialog.dismiss();
                view.setKeepScreenOn(false);
                deviceActivity.showSnack(deviceActivity.getString(R.string.download_fail));
            }

            @Override
            public void onComplete(final File downFile) {
                progressDialog.setProgressText("",  100);
                progressDialog.dismiss();
                view.setKeepScreenOn(false);
                // If the file is missing or empty, the dialog still closes, but nothing is
                // registered and no success prompt appears.
                if (downFile.exists() && downFile.length() > 0) {
                    // Builds a preview via getMediaFileObservable, then a local media item stamped
                    // with getFileTime. The subscription goes to the activity's addDisposable, and
                    // errors go to ThreadUtils.errorConsumer.
                    deviceActivity.addDisposable(DashCamUtils.getMediaFileObservable(deviceActivity.getDeviceType(), downFile,
                            mediaFile, mediaFile.getHasRS() != null && mediaFile.getHasRS(), DashCamUtils.isLegacyHisiModel(deviceActivity.getDeviceModel()))
                            .flatMap(previewFile -> DashCamUtils.createLocalMediaItem(downFile, (short) 0, getFileTime(),
                                    deviceActivity.getChannel(), deviceActivity.getModule(),
                                    deviceActivity.getDeviceType(), deviceActivity.getDid(), previewFile, true))
                            .subscribe(Functions.emptyConsumer(), ThreadUtils.errorConsumer));
                    // The success prompt waits 500 ms and is skipped if the activity is finishing
                    // or destroyed by then.
                    deviceActivity.uiHandler.postDelayed(() -> {
                        if (deviceActivity != null && !deviceActivity.isDestroyed() && !deviceActivity.isFinishing()) {
                            DashCamUtils.showDownloadSuccessPrompt(deviceActivity, (short) 0, deviceActivity.promptAnchor);
                        }
                    }, 500);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(long size, long downloadSize) {
                // Example: size 2000000 with 500000 bytes downloaded gives 500000*100/2000000 =
                // 25.
                int progress = (int) (downloadSize * 100 / size);
                long speed = 0;
                if (lastBytes < 0) {
                    lastBytes = downloadSize;
                    lastTime = System.currentTimeMillis();
                } else {
                    // Speed is recomputed only after more than 300 ms since the last sample; in
                    // between it stays 0. Example: 600000 more bytes after 400 ms gives
                    // 600000*1000/400 = 1500000 B/s. A negative delta is clamped to 0.
                    if (System.currentTimeMillis() - lastTime > 300) {
                        long elapsed = System.currentTimeMillis() - lastTime;
                        long delta = downloadSize - lastBytes;
                        speed = (delta < 0 ? 0 : delta) * 1000 / elapsed;
                        lastBytes = downloadSize;
                        lastTime = System.currentTimeMillis();
                    }
                }
                // Only a positive speed changes the text; otherwise just the percentage is passed
                // on.
                if (speed > 0) {
                    progressDialog.setProgressText(StorageUtils2.formatSize(speed, "B", 1) + "/s", progress);
                } else {
                    progressDialog.setProgress(progress);
                }

            }

            @Override
            public void onStorageUnavailable() {
                // Same cleanup as onError, with a storage-unavailable message instead.
                progressDialog.dismiss();
                view.setKeepScreenOn(false);
                deviceActivity.showSnack(deviceActivity.getString(R.string.download_storage_unavailable));
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onCancel() {
            }
        },true);

    }

    private Long getFileTime() {
        // Falls back to the current time when the media item carries no file time.
        return mediaFile.getFileTime() != null ? mediaFile.getFileTime() : System.currentTimeMillis();
    }

}
