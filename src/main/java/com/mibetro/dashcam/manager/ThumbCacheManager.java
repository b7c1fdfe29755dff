package com.mibetro.dashcam.manager;

import android.content.Context;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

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

    /** Where the album thumbnails of one camera are kept. */
    private File albumDir(int type, int module, String deviceId) {
        return new File(dir, type + "_" + module + "_" + deviceId);
    }

    /**
     * The album thumbnails kept for a camera: file name to its path on the phone.
     */
    public Object getThumbPaths(int type, int module, String deviceId) {
        Map<String, String> paths = new TreeMap<>();
        File[] files = albumDir(type, module, deviceId).listFiles();
        if (files != null) {
            for (File file : files) {
                paths.put(file.getName(), file.getAbsolutePath());
            }
        }
        return paths;
    }

    public void clearThumbs(int type, int module, String deviceId) {
        File[] files = albumDir(type, module, deviceId).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public boolean deleteThumb(String filePath) {
        return new File(dir, Integer.toHexString(filePath.hashCode())).delete();
    }
}
