/*
 * Static helpers that launch screens and system settings pages, report app and platform versions,
 * and check BLE and location access or request it through CustomActivity. Screen launches and
 * their aliases (startActivity, start, openActivity) all go through navigate, while settings pages
 * go through openSettings. bluetoothPermissions picks the BLE permission set for the running
 * Android version, and both the check and the request use it. checkAndRun logs exceptions from its
 * callbacks instead of letting them escape.
 */
package com.mibetro.midrive.base.utils;

import android.os.Build;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.ui.CustomActivity;

import java.util.Locale;

import functions.PreparedCallback;

/**
 * Opens screens by class, and tells the app's version.
 */
public final class ActivityNavigator {
    private ActivityNavigator() {
    }

    public static void startActivity(Context context, Class<?> target, Bundle data) {
        navigate(context, target, data);
    }

    public static void navigate(Context context, Class<?> target, Bundle data) {
        Intent intent = new Intent(context, target);
        // Extras are optional; null data adds none.
        if (data != null) {
            intent.putExtras(data);
        }
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK or the platform rejects the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, Class<?> target, Bundle data) {
        navigate(context, target, data);
    }

    /**
     * Whether the phone's language is written right to left.
     */
    public static boolean isRtl() {
        // Uses the default locale's layout direction, so languages such as Arabic or Hebrew give
        // true.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string, not an exception, when the package lookup fails.
            return "";
        }
    }

    public static String getVersionName(Context context) {
        return getAppVersion(context);
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static int getSdkInt() {
        return getSdkVersion();
    }

    /**
     * Runs run for activity; when it throws, runs onFail instead (e.g. to close the screen).
     */
    public static void checkAndRun(Activity activity, PreparedCallback onFail, PreparedCallback run) {
        // A failure in run is logged and then onFail runs. If onFail throws too, that is also
        // logged, so nothing propagates. A null callback's NullPointerException is caught in the
        // same way.
        try {
            run.run();
        } catch (Exception e) {
            Logger.error("ActivityNavigator", e);
            try {
                onFail.run();
            } catch (Exception failed) {
                Logger.error("ActivityNavigator", failed);
            }
        }
    }

    public static void openActivity(Context context, Class<?> target, Bundle data) {
        navigate(context, target, data);
    }

    public static void openWifiSettings(Context context) {
        openSettings(context, new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    public static void openBluetoothSettings(Context context) {
        openSettings(context, new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
    }

    public static void openLocationSettings(Context context) {
        openSettings(context, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /** The system's page of this app (its permissions). */
    public static void openAppSettings(Context context) {
        // The package: URI selects this app's own details page.
        openSettings(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null)));
    }

    private static void openSettings(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A device with no handler for this settings page throws ActivityNotFoundException. It is
        // logged and ignored.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error("ActivityNavigator", e);
        }
    }

    /** The permissions the app needs to scan for and talk to BLE devices on this Android version. */
    private static String[] bluetoothPermissions() {
        // From Android 12 (S), scanning for and connecting to BLE devices have their own runtime
        // permissions; before that, scanning needs fine location.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    }

    public static boolean isBluetoothAuthorized(Context context) {
        // Every permission in the set must be granted. The first missing one returns false, so on
        // S and later both BLUETOOTH_SCAN and BLUETOOTH_CONNECT are required.
        for (String permission : bluetoothPermissions()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isLocationAuthorized(Context context) {
        // Either fine or coarse location counts as authorized.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as disabled.
        return manager != null && LocationManagerCompat.isLocationEnabled(manager);
    }

    /**
     * Runs granted once the app may use BLE (asking the user for it first), or denied when the user
     * refuses.
     */
    public static void requestBluetoothPermission(CustomActivity activity, PreparedCallback denied, PreparedCallback granted) {
        // This method takes denied before granted, while requestPermission receives granted first.
        // Keep the order straight when editing.
        activity.requestPermission(granted, denied, bluetoothPermissions());
    }

    /**
     * As requestBluetoothPermission from a screen; from elsewhere nobody can be asked, so it runs
     * granted or denied by what the app holds.
     */
    public static void checkBluetooth(Context context, PreparedCallback denied, PreparedCallback granted) {
        // Only a CustomActivity can prompt the user, so it takes the request path.
        if (context instanceof CustomActivity) {
            requestBluetoothPermission((CustomActivity) context, denied, granted);
            return;
        }
        // Otherwise the current grants decide. A null callback for the chosen outcome is skipped,
        // and any exception it throws is logged.
        PreparedCallback callback = isBluetoothAuthorized(context) ? granted : denied;
        if (callback != null) {
            try {
                callback.run();
            } catch (Exception e) {
                Logger.error("ActivityNavigator", e);
            }
        }
    }

    /** Whether the phone's traffic goes through a VPN now. */
    public static boolean isVpnConnected() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service, or no capabilities for the active network, counts as no
        // VPN.
        NetworkCapabilities capabilities = manager == null ? null : manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    public static String getAppName(Context context) {
        // The label comes from the manifest's application entry, resolved through the package
        // manager.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
