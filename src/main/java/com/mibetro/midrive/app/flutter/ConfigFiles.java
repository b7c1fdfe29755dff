package com.mibetro.midrive.app.flutter;

import com.mibetro.midrive.base.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads one of the app's config files as text: the copy in the app's files dir (e.g. a config
 * downloaded from the backend) when there is one, else the one shipped in the assets; null when
 * neither can be read.
 */
public final class ConfigFiles {
    private ConfigFiles() {
    }

    public static String read(String path) {
        File file = new File(BaseApplication.getAppContext().getFilesDir(), path);
        try {
            if (file.isFile()) {
                return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            }
            try (InputStream in = BaseApplication.getAppContext().getAssets().open(path)) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            return null;
        }
    }
}
