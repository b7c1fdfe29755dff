package com.mibetro.midrive.app.ext;

import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Small helpers over the app's own files.
 */
public final class ExtUtils {
    private ExtUtils() {
    }

    /**
     * The text of an asset (UTF-8), or null when the app has no such asset.
     */
    public static String readAssetText(String name) {
        try (InputStream in = BaseApplication.getContext().getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            Logger.e("ExtUtils", "no asset " + name);
            return null;
        }
    }
}
