package com.mibetro.midrive.base.utils;

import android.os.StatFs;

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
     * Where screen recordings are written.
     */
    public static File getRecordDir() {
        return new File(getRootFilesDirPath("record"));
    }

    /**
     * Bytes free where the app keeps its files.
     */
    public static long getAvailableSize() {
        StatFs stat = new StatFs(BaseApplication.getAppContext().getFilesDir().getPath());
        return stat.getAvailableBytes();
    }

    public static boolean delete(File file) {
        return file != null && file.delete();
    }
}
