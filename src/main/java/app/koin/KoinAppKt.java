/*
 * Builds a KoinApplication from KoinApplication.c.a(), lets the optional config callback act on
 * it, then calls d() and returns it. The $default variant passes a null config when mask bit 0 is
 * set, e.g. mask 1.
 */
package app.koin;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import nullability.ExposedValue;
import nullability.Nullable;

import org.koin.core.KoinApplication;

public final class KoinAppKt {

    @ExposedValue
    public static final KoinApplication createApplication(@Nullable Function1<? super KoinApplication, Unit> config) {
        KoinApplication application = KoinApplication.c.a();
        if (config != null) {
            config.invoke(application);
        }
        // d() runs only after config returns, so it sees whatever config set up.
        application.d();
        return application;
    }

    public static /* synthetic */ KoinApplication createApplication$default(Function1 config, int mask, Object obj) {
        if ((mask & 1) != 0) {
            config = null;
        }
        return createApplication(config);
    }
}
