/*
 * Declares a holder of one Koin instance. It starts that instance from a configuration callback or
 * registers an existing KoinApplication, stops it, and loads or unloads modules singly or in
 * lists. getKoinOrNull is the nullable counterpart of get.
 */
package koin.handler;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import annotations.ExposedValue;
import annotations.NullableValue;

import modules.Module;

public interface KoinContext {

    void loadModules(@ExposedValue List<Module> modules);

    @ExposedValue
    org.koin.core.Koin get();

    @NullableValue
    org.koin.core.Koin getKoinOrNull();

    void loadModule(@ExposedValue Module module);

    void stopKoin();

    @ExposedValue
    org.koin.core.KoinApplication startKoin(@ExposedValue Function1<? super org.koin.core.KoinApplication, Unit> declaration);

    @ExposedValue
    org.koin.core.KoinApplication registerKoinApplication(@ExposedValue org.koin.core.KoinApplication koinApplication);

    void unloadModule(@ExposedValue Module module);

    void unloadModules(@ExposedValue List<Module> modules);
}
