package com.mibetro.midrive.download.file;

import java.io.File;

/**
 * Names a downloaded file after the last segment of its URL's path, in the download directory.
 */
public class DefaultFileHandler extends DefaultFileStrategy {
    public File fileFor(File dir, String url) {
        String path = url.split("\\?", 2)[0];
        return new File(dir, path.substring(path.lastIndexOf('/') + 1));
    }
}
