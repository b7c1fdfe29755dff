/*
 * Copies a media file into an app-named folder under the shared Pictures directory (photos) or
 * Movies directory (videos) and returns the file's new location.
 */
package com.mibetro.midrive.app.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Puts media files into the phone's album (Pictures or Movies, in the app's folder).
 */
public final class FileSaver {
    private static final String ALBUM = "MiDrive";

    private FileSaver() {
    }

    public static File saveToAlbum(Context context, File file, boolean isPhoto) throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(isPhoto ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES), ALBUM);
        dir.mkdirs();
        File target = new File(dir, file.getName());
        // A file already inside that folder is returned as it is; otherwise any same-named file
        // there is overwritten.
        if (!target.getAbsolutePath().equals(file.getAbsolutePath())) {
            Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return target;
    }
}
