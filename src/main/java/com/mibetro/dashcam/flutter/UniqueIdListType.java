/*
 * Captures the generic type List<String> at runtime so Gson can deserialize JSON string arrays.
 */
package com.mibetro.dashcam.flutter;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class UniqueIdListType extends TypeToken<List<String>> {
    final Object owner;

    UniqueIdListType(Object owner) {
        this.owner = owner;
    }
}
