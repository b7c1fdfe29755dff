/*
 * Declares a holder of one Koin instance. It starts that instance from a configuration callback or
 * registers an existing KoinApplication, stops it, and loads or unloads modules singly or in
 * lists. getKoinOrNull is the nullable counterpart of get.
 */
package koin.handler;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import org.koin.core.module.Module;

public interface KoinContext {

    void loadModules(@NotNull List<Module> modules);

    @NotNull
    org.koin.core.Koin get();

    @Nullable
    org.koin.core.Koin getKoinOrNull();

    void loadModule(@NotNull Module module);

    void stopKoin();

    @NotNull
    org.koin.core.KoinApplication startKoin(@NotNull Function1<? super org.koin.core.KoinApplication, Unit> declaration);

    @NotNull
    org.koin.core.KoinApplication registerKoinApplication(@NotNull org.koin.core.KoinApplication koinApplication);

    void unloadModule(@NotNull Module module);

    void unloadModules(@NotNull List<Module> modules);
}
