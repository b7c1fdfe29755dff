package com.mibetro.midrive.base.utils;

import com.mibetro.midrive.base.model.LocalMediaItem;

/**
 * Text forms of media items, for logs and the Flutter side.
 */
public final class MediaUtils {
    private MediaUtils() {
    }

    public static String toJson(LocalMediaItem item) {
        return JsonUtils.toJson(item);
    }
}
