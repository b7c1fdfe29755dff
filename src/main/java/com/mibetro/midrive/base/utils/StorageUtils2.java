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
}
