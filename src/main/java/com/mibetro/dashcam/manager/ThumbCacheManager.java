package com.mibetro.dashcam.manager;

import android.content.Context;

import java.io.File;

/**
 * The thumbnails the app keeps of camera files, one file each under the cache folder, named after
 * the camera file's path.
 */
public class ThumbCacheManager {
    private static ThumbCacheManager instance;
    private final File dir;

    private ThumbCacheManager(Context context) {
        dir = new File(context.getApplicationContext().getCacheDir(), "thumb");
    }

    public static synchronized ThumbCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new ThumbCacheManager(context);
        }
        return instance;
    }

    public boolean deleteThumb(String filePath) {
        return new File(dir, Integer.toHexString(filePath.hashCode())).delete();
    }
}
