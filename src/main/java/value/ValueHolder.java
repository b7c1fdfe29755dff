/*
 * Single-method contract that returns a String value marked with ExposedValue.
 */
package value;

import annotations.ExposedValue;

public interface ValueHolder {
    @ExposedValue
    String getValue();
}
