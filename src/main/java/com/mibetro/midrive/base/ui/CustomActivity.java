/*
 * Base activity that gives its subclasses fragment loading with the shared FragmentAnimations, one
 * hook for back presses, toasts and snackbars, and a permission flow built on callbacks.
 * requestPermission either runs the granted callback at once or stores both callbacks and asks the
 * system. onRequestPermissionsResult later picks one, clears both and runs it. checkPermissions
 * and checkLocationPermissionAndService add snackbar messages and a location-service check on top
 * of that flow, and every callback runs through run, which skips null and logs exceptions.
 */
package com.mibetro.midrive.base.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.gyf.immersionbar.ImmersionBar;

import com.mibetro.midrive.base.ui.fragmentation.FragmentAnimations;
import com.mibetro.midrive.base.utils.Logger;

import functions.PreparedCallback;

/**
 * Root of every screen: fragment hosting with the app's animations, back handling that screens can
 * take over, toasts and runtime permissions.
 */
public class CustomActivity extends AppCompatActivity {
    /**
     * Marks results that belong to requestPermission; results with any other code are passed to
     * super and otherwise ignored here.
     */
    private static final int PERMISSION_REQUEST = 0x7f01;
    /**
     * Only one request is held at a time. A second requestPermission before the answer arrives
     * replaces these, and the first request's callbacks then never run.
     */
    private PreparedCallback permissionGranted;
    private PreparedCallback permissionDenied;

    @Override
    public void onBackPressed() {
        // Every back press goes through onBackPressedSupport, so a subclass overrides that one
        // method to take over back.
        onBackPressedSupport();
    }

    /**
     * What back does on this screen; by default the system's back.
     */
    public void onBackPressedSupport() {
        super.onBackPressed();
    }

    @SuppressWarnings("unchecked")
    public <T extends Fragment> T findFragment(Class<T> fragmentClass) {
        // Returns the first attached fragment of that class or a subclass, in FragmentManager
        // order, or null when there is none.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragmentClass.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        return null;
    }

    public void loadRootFragment(int containerId, Fragment fragment) {
        FragmentAnimations animations = FragmentAnimations.getInstance();
        // Replaces whatever the container holds and tags the fragment with its class name.
        // commitAllowingStateLoss lets this run after onSaveInstanceState, but then the change may
        // not be restored.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(animations.getEnter(), animations.getExit(), animations.getPopEnter(), animations.getPopExit())
                .replace(containerId, fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    public void showToastMessage(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs granted once every permission is held (asking the user for the missing ones first), or
     * denied when the user refuses one.
     */
    public void requestPermission(PreparedCallback granted, PreparedCallback denied, String... permissions) {
        // Checks every permission with no early exit. With an empty array, all stays true and
        // granted runs at once.
        boolean all = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                all = false;
            }
        }
        if (all) {
            run(granted);
            return;
        }
        permissionGranted = granted;
        permissionDenied = denied;
        // Asks for every listed permission, including those already granted.
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST) {
            return;
        }
        // Starts false on an empty result array, which the system delivers when a request is
        // cancelled, so that case runs the denied callback.
        boolean all = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                all = false;
            }
        }
        PreparedCallback callback = all ? permissionGranted : permissionDenied;
        // Both callbacks are cleared before the chosen one runs, so a callback that starts a new
        // request keeps the callbacks it stored.
        permissionGranted = null;
        permissionDenied = null;
        run(callback);
    }

    /**
     * Lays the screen under the status bar, tinted color, with dark or light status bar text.
     */
    public void setImmersiveBar(boolean darkFont, int color) {
        ImmersionBar.with(this).statusBarColorInt(color).statusBarDarkFont(darkFont).init();
    }

    public void showSnack(String message) {
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * As requestPermission; message is shown when the user refuses.
     */
    public void checkPermissions(String message, PreparedCallback granted, PreparedCallback denied, String... permissions) {
        // The denied wrapper always shows the message first, then runs denied if one was given.
        requestPermission(granted, () -> {
            showSnack(message);
            if (denied != null) {
                denied.run();
            }
        }, permissions);
    }

    /**
     * Runs granted once the location permissions are held and the location service is on. A
     * refused permission shows permissionMessage, a service that is off serviceMessage; then
     * denied runs.
     */
    public void checkLocationPermissionAndService(String permissionMessage, String noPermissionOrServiceMessage, String serviceMessage,
                                                  PreparedCallback granted, PreparedCallback denied) {
        // The location service is checked only after both location permissions are granted. A
        // refused permission goes through checkPermissions, which shows permissionMessage.
        checkPermissions(permissionMessage, () -> {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // A missing LocationManager counts as the service being off.
            if (locationManager != null && LocationManagerCompat.isLocationEnabled(locationManager)) {
                run(granted);
            } else {
                showSnack(serviceMessage);
                run(denied);
            }
        }, denied, android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public void checkLocationService(String permissionMessage, String noPermissionOrServiceMessage, String serviceMessage,
                                     PreparedCallback granted, PreparedCallback denied) {
        checkLocationPermissionAndService(permissionMessage, noPermissionOrServiceMessage, serviceMessage, granted, denied);
    }

    public void requestPermissionsWithTip(String message, PreparedCallback granted, PreparedCallback denied, String... permissions) {
        checkPermissions(message, granted, denied, permissions);
    }

    public void showMessage(int resId) {
        showToastMessage(resId);
    }

    /**
     * Null callbacks are skipped, and exceptions are logged so a failing callback cannot break
     * permission-result handling.
     */
    private static void run(PreparedCallback callback) {
        if (callback == null) {
            return;
        }
        try {
            callback.run();
        } catch (Exception e) {
            Logger.error("CustomActivity", e);
        }
    }
}
