package com.mibetro.midrive.download;

import java.io.File;

/**
 * Follows one download of a Downloader; every call comes on the main thread.
 */
public interface DownloadListener {
    void onCancel();

    void onStart();

    void onPause();

    void onWait();

    void onComplete(File file);

    void onError();

    void onProgress(long totalBytes, long completedBytes);
}
