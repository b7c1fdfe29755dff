/*
 * Holds string keys, a package name and two format patterns as compile-time constants. Each format
 * pattern takes one %s argument: formatting with "Foo" gives "Mapbox_FooModuleConfiguration" and
 * "createFoo".
 */
package mapbox.module;

import annotations.ExposedValue;

public final class ModuleConstants {
    @ExposedValue
    public static final String ENABLE_CONFIGURATION = "enableConfiguration";
    @ExposedValue
    public static final String IMPL_CLASS = "implClass";
    @ExposedValue
    public static final String MODULE_PACKAGE = "com.mapbox.module";
    @ExposedValue
    public static final String MODULE_PROVIDER = "moduleProvider";
    @ExposedValue
    public static final String MODULE_PROVIDER_CLASS_NAME = "ModuleProvider";
    @ExposedValue
    public static final String CONFIGURATION_CLASS_FORMAT = "Mapbox_%sModuleConfiguration";
    @ExposedValue
    public static final String CREATE_METHOD_FORMAT = "create%s";
}
