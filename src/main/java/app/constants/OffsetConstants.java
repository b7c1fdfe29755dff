/*
 * Exposes a start offset and an end offset through one shared instance. Both values come from
 * OffsetValue.of and are computed once, when the class loads.
 */
package app.constants;

import org.jetbrains.annotations.NotNull;

public final class OffsetConstants {
    @NotNull
    public static final OffsetConstants instance = new OffsetConstants();

    private static final int startOffset = OffsetValue.of(0);
    private static final int endOffset = OffsetValue.of(9);


    /**
     * The private constructor leaves instance as the only object, and the getters read static
     * fields anyway.
     */
    private OffsetConstants() {
    }

    public final int getStartOffset() {
        return startOffset;
    }

    public final int getEndOffset() {
        return endOffset;
    }
}
