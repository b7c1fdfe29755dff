package com.mibetro.midrive.download;

import java.io.File;

/**
 * Follows one download of a Downloader; every call comes on the main thread. Each step does
 * nothing unless overridden.
 */
public interface DownloadListener {
    default void onCancel() {
    }

    default void onStart() {
    }

    default void onPause() {
    }

    default void onWait() {
    }

    default void onComplete(File file) {
    }

    default void onError() {
    }

    default void onProgress(long totalBytes, long completedBytes) {
    }

    default void onResume() {
    }

    /** The folder to save into cannot be made or written. */
    default void onStorageUnavailable() {
    }
}
