/*
 * A helper that builds a list from varargs.
 */
package com.mibetro.dashcam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * List helpers.
 */
public final class ListUtils {
    private ListUtils() {
    }

    @SafeVarargs
    public static <T> List<T> listOf(T... items) {
        // The copy makes the list growable, unlike the fixed-size list from Arrays.asList.
        return new ArrayList<>(Arrays.asList(items));
    }
}
