package navigation;

/**
 * The one FlutterNavigationHandler of the app, set when the Flutter engine is set up.
 */
public final class FragmentFactoryRegistry {
    private static volatile FlutterNavigationHandler navigationHandler;

    private FragmentFactoryRegistry() {
    }

    public static FlutterNavigationHandler getNavigationHandler() {
        return navigationHandler;
    }

    public static void setNavigationHandler(FlutterNavigationHandler handler) {
        navigationHandler = handler;
    }
}
