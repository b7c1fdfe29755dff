package com.mibetro.midrive.download;

import java.io.File;

/**
 * Hears how one download goes; each step does nothing unless overridden.
 */
public interface DownloadListener {
    default void onStart() {
    }

    /** Bytes done of total (total is -1 when the server does not say). */
    default void onProgress(long total, long done) {
    }

    default void onComplete(File file) {
    }

    default void onError() {
    }

    default void onPause() {
    }

    default void onCancel() {
    }

    default void onResume() {
    }

    /** The folder to save into cannot be made or written. */
    default void onStorageUnavailable() {
    }
}
