package com.mibetro.midrive.base.utils;

import com.mibetro.midrive.base.BaseApplication;

import java.io.File;

/**
 * The app's own folders on storage.
 */
public final class StorageUtils2 {
    private StorageUtils2() {
    }

    /**
     * A folder (made when missing) under the app's files dir.
     */
    public static String getRootFilesDirPath(String name) {
        File dir = new File(BaseApplication.getAppContext().getFilesDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getDirPath(String name) {
        return getRootFilesDirPath(name);
    }

    /**
     * The folder of the app's logs.
     */
    public static String getLogDirPath(boolean debug) {
        return getRootFilesDirPath("log");
    }

    /**
     * The folder of screen recordings.
     */
    public static String getRecordDir() {
        return getRootFilesDirPath("record");
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /**
     * Free bytes on the storage of the app's files.
     */
    public static long getAvailableSize() {
        return BaseApplication.getAppContext().getFilesDir().getUsableSpace();
    }

    public static boolean delete(String path) {
        return delete(new File(path));
    }

    /**
     * A folder (made when missing) under the app's cache dir.
     */
    public static String getCachePath(String name) {
        File dir = new File(BaseApplication.getAppContext().getCacheDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Where the RS (sensor track) data of a media file is kept, named after the file's path.
     */
    public static File getRsCacheFile(String mediaPath) {
        return new File(getCachePath("rs_cache"), Integer.toHexString(mediaPath.hashCode()) + ".rs");
    }

    /**
     * A size for people: 1536 with unit "B" and 1 decimal gives "1.5KB".
     */
    public static String formatSize(long size, String unit, int decimals) {
        String[] units = {"", "K", "M", "G", "T"};
        double value = size;
        int i = 0;
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return String.format(java.util.Locale.US, "%." + decimals + "f", value) + units[i] + unit;
    }
}
