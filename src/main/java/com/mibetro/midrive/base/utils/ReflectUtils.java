package com.mibetro.midrive.base.utils;

import java.lang.reflect.Method;

/**
 * Calls methods the platform hides from apps.
 */
public final class ReflectUtils {
    private ReflectUtils() {
    }

    /**
     * Calls the method of the named class on the target (null for a static one) and returns its
     * result.
     */
    public static Object invokeMethod(String className, Object target, String methodName, Class<?>[] parameterTypes, Object[] args) throws Exception {
        Method method = Class.forName(className).getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method.invoke(target, args);
    }
}
