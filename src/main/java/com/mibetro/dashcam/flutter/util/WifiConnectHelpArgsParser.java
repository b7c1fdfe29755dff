/*
 * Turns the map the Flutter page sends into a WifiConnectHelpCallbackArgs, reading type as an int
 * and copying the data map into a Bundle one entry at a time.
 */
package com.mibetro.dashcam.flutter.util;

import android.os.Bundle;

import com.mibetro.dashcam.model.WifiConnectHelpCallbackArgs;

import java.util.Map;

/**
 * Reads what the WiFi connect help page hands back: {deviceId, type, data: {extras}}. The extras
 * become a Bundle (null when there are none).
 */
public final class WifiConnectHelpArgsParser {
    private WifiConnectHelpArgsParser() {
    }

    public static WifiConnectHelpCallbackArgs parse(Map<String, Object> arguments) {
        Object type = arguments.get("type");
        // A missing or non-numeric type becomes -1, and a number like 2.0 becomes 2. deviceId is
        // cast, so a non-string value throws ClassCastException.
        return new WifiConnectHelpCallbackArgs((String) arguments.get("deviceId"),
                type instanceof Number ? ((Number) type).intValue() : -1, toBundle(arguments.get("data")));
    }

    private static Bundle toBundle(Object data) {
        if (!(data instanceof Map)) {
            return null;
        }
        Bundle bundle = new Bundle();
        // Keys go through String.valueOf, so a null key becomes "null". Integer, Long, Boolean and
        // Double keep their types. Any other non-null value, such as a Float 1.5f or a nested map,
        // is stored as its toString text, and null values are left out.
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
            String key = String.valueOf(entry.getKey());
            Object value = entry.getValue();
            if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else if (value != null) {
                bundle.putString(key, value.toString());
            }
        }
        return bundle;
    }
}
