package app.constants;

/**
 * An offset kept as a plain int: of hands back the value it is given.
 */
public final class OffsetValue {
    private OffsetValue() {
    }

    public static int of(int value) {
        return value;
    }
}
