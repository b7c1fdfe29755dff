package com.mibetro.dashcam.flutter.util;

import com.alibaba.fastjson.JSON;

/**
 * Objects to the JSON text the Flutter side reads.
 */
public final class FlutterJsonUtils {
    private FlutterJsonUtils() {
    }

    public static String toJson(Object value) {
        return JSON.toJSONString(value);
    }
}
