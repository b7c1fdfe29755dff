package config;

/**
 * The product this build is for (manifest meta-data APP_PRODUCT), set when the app starts.
 */
public final class ProductConfig {
    public static String product;

    private ProductConfig() {
    }
}
