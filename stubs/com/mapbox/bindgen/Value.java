/* Stand-in for com.mapbox.bindgen.Value of the Mapbox Maps SDK (not served): a style property value. */
package com.mapbox.bindgen;

public final class Value {
    private final Object contents;

    private Value(Object contents) {
        this.contents = contents;
    }

    public static Value valueOf(double value) {
        return new Value(value);
    }
}
