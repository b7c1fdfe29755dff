/*
 * Builds a list holding exactly two values, in order, via ListUtils.listOf.
 */
package com.mibetro.midrive.app.map;

import com.mibetro.dashcam.ListUtils;

import java.util.List;

public final class PairListBuilder {

    public static List of(Object value1, Object value2) {
        return ListUtils.listOf(new Object[]{value1, value2});
    }
}
