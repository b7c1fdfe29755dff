package navigation;

import androidx.fragment.app.Fragment;

import java.util.Map;

/**
 * How the app's screens open Flutter pages and pass the system's events on to them.
 */
public interface FlutterNavigationHandler {
    void open(String page, Map<String, Object> params);

    void onBackPressed();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /** A fragment that shows the page, for a native screen to host; null when none can be made. */
    Fragment createFragment(String page, Map<String, Object> params);
}
