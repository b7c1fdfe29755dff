/*
 * Captures the generic type List<String> at runtime so Gson can deserialize JSON string arrays.
 */
package com.mibetro.dashcam.flutter;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class StringListTypeToken extends TypeToken<List<String>> {
    final DashcamBridgePlugin.Owner owner;

    StringListTypeToken(DashcamBridgePlugin.Owner owner) {
        this.owner = owner;
    }
}
