package gpucompat;

import io.flutter.plugin.platform.PlatformViewsController;

/**
 * The engine's platform-view controller the app gives every engine it makes.
 */
public class AppPlatformViewsController extends PlatformViewsController {
}
