/*
 * Builds a KoinApplication from KoinApplication.Companion.init(), lets the optional config callback act on
 * it, then calls createEagerInstances() and returns it. The $default variant passes a null config when mask bit 0 is
 * set, e.g. mask 1.
 */
package app.koin;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import org.koin.core.KoinApplication;

public final class KoinAppKt {

    @NotNull
    public static final KoinApplication createApplication(@Nullable Function1<? super KoinApplication, Unit> config) {
        KoinApplication application = KoinApplication.Companion.init();
        if (config != null) {
            config.invoke(application);
        }
        // createEagerInstances() runs only after config returns, so it sees whatever config set up.
        application.createEagerInstances();
        return application;
    }

    public static /* synthetic */ KoinApplication createApplication$default(Function1 config, int mask, Object obj) {
        if ((mask & 1) != 0) {
            config = null;
        }
        return createApplication(config);
    }
}
