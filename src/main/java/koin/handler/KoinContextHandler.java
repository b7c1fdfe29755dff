/*
 * Keeps a deprecated no-op initialize whose message points callers to GlobalContext.
 */
package koin.handler;

import kotlin.Deprecated;

public final class KoinContextHandler {

    @Deprecated(message = "KoinContextHandler is deprecated. Now use GlobalContext")
    public static void initialize() {
    }
}
