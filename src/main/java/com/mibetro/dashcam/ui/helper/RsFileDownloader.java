package com.mibetro.dashcam.ui.helper;

import com.mibetro.dashcam.utils.RsDownloadCallback;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.base.utils.StorageUtils2;

import java.io.File;

import tv.danmaku.ijk.media.viewer.Mp4DataReader;

/**
 * Takes the RS (sensor track) data out of a video the phone saved from a camera into the video's
 * RS cache file, for the given RS format version, and tells the callback when it is done.
 */
public class RsFileDownloader implements Runnable {
    private final RsDownloadCallback callback;
    private final File file;
    private final String version;

    public RsFileDownloader(RsDownloadCallback callback, File file, String version) {
        this.callback = callback;
        this.file = file;
        this.version = version;
    }

    @Override
    public void run() {
        try {
            File rsFile = StorageUtils2.getRsCacheFile(file.getAbsolutePath());
            if (!rsFile.exists()) {
                Logger.d("RsFileDownloader", "extract RS " + version + " of " + file);
                new Mp4DataReader().parseRS(file.getAbsolutePath(), rsFile);
            }
            callback.onComplete();
        } catch (Exception e) {
            callback.onError(e);
        }
    }
}
