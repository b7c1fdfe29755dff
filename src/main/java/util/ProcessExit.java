/*
 * Wraps System.exit in a Void method that never completes normally, throwing if exit ever returns.
 */
package util;

import kotlin.internal.InlineOnly;

public final class ProcessExit {

    @InlineOnly
    private static final Void exitProcess(int status) {
        System.exit(status);
        throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
    }
}
