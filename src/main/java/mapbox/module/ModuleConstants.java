/*
 * Holds string keys, a package name and two format patterns as compile-time constants. Each format
 * pattern takes one %s argument: formatting with "Foo" gives "Mapbox_FooModuleConfiguration" and
 * "createFoo".
 */
package mapbox.module;

import org.jetbrains.annotations.NotNull;

public final class ModuleConstants {
    @NotNull
    public static final String ENABLE_CONFIGURATION = "enableConfiguration";
    @NotNull
    public static final String IMPL_CLASS = "implClass";
    @NotNull
    public static final String MODULE_PACKAGE = "com.mapbox.module";
    @NotNull
    public static final String MODULE_PROVIDER = "moduleProvider";
    @NotNull
    public static final String MODULE_PROVIDER_CLASS_NAME = "ModuleProvider";
    @NotNull
    public static final String CONFIGURATION_CLASS_FORMAT = "Mapbox_%sModuleConfiguration";
    @NotNull
    public static final String CREATE_METHOD_FORMAT = "create%s";
}
