package com.mibetro.midrive.download.file;

/**
 * Names a downloaded file after the last part of its URL (without the query).
 */
public class DefaultFileStrategy {

    public String fileName(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
