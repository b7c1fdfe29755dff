/*
 * Wraps one shared Gson instance to turn objects into JSON text and back, with a Class form for
 * plain types and a Type form for generic ones such as lists.
 */
package com.mibetro.dashcam.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON text to objects and back with Gson.
 */
public final class GsonUtils {
    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static Object fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
