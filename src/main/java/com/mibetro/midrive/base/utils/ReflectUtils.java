package com.mibetro.midrive.base.utils;

import java.lang.reflect.Method;

/**
 * Calls members that the SDK hides.
 */
public final class ReflectUtils {
    private ReflectUtils() {
    }

    /**
     * Calls the method of class className named method with the parameter types given, on target
     * (null for a static method), and returns what it returns.
     */
    public static Object invokeMethod(String className, Object target, String method, Class<?>[] types, Object[] args) throws Exception {
        Method m = Class.forName(className).getDeclaredMethod(method, types);
        m.setAccessible(true);
        return m.invoke(target, args);
    }

    /** The value of the field named field, declared by class className, on target. */
    public static Object getField(String className, Object target, String field) throws Exception {
        java.lang.reflect.Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        return f.get(target);
    }
}
