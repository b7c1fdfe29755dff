/*
 * Single-method contract that returns a String value marked with ExposedValue.
 */
package value;

import org.jetbrains.annotations.NotNull;

public interface ValueHolder {
    @NotNull
    String getValue();
}
