/*
 * Runs a Bluetooth LE scan tied to an activity's lifecycle: resume starts it, pause stops it, and
 * destroy drops the callbacks. Each scan result is offered to the device plugins' recognizers in
 * turn, and the first one that returns a device claims it. The device is then kept under its
 * address, so it is reported only once. A main-thread tick every interval sends a snapshot of the
 * found devices when anything changed and ends the scan once the time budget is spent. That budget
 * is shared by every start and stop, so pausing halts the scan but never refills its time.
 */
package com.mibetro.midrive.app.utils;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.mibetro.midrive.app.BaseActivity;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.service.IPlatformPlugin;
import com.mibetro.midrive.base.utils.Logger;
import com.xiaomi.miot.core.bluetooth.ble.BleDevice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import functions.PreparedCallback;
import functions.RxFunction;
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

/**
 * Looks for devices nearby that the device plugins know (and that are not bound yet) while its
 * screen is shown, for at most scanTime in all, telling its callback the devices found every
 * interval. Scanning stops for good when the user stops it.
 */
public class BleScanHelp implements DefaultLifecycleObserver {
    private static final String TAG = "BleScanHelp";
    /**
     * Error codes passed to ScanCallback.onScanFailed by this class; errors from the scanner
     * itself come through the same method with the scanner's own code.
     */
    public static final int ERROR_NO_PERMISSION = 1;
    public static final int ERROR_BLUETOOTH_OFF = 2;

    /** What a scan needs the user to allow. */
    public static final String[] PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
            ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
            : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * onDevicesUpdated receives a fresh list in discovery order, at most once per tick and only
     * when something new was found.
     */
    public interface ScanCallback {
        void onScanStarted();

        void onScanStopped();

        void onDevicesUpdated(List<BleDevice> deviceList);

        void onScanFailed(int errorCode, String info);
    }

    /**
     * Called once for each newly recognized address, right away, without waiting for the tick.
     */
    public interface DeviceCallback {
        void onDeviceFound(@NonNull BleDevice bleDevice);
    }

    private final BaseActivity activity;
    private final boolean askPermission;
    private final PreparedCallback onPermissionDenied;
    private final long interval;
    /**
     * Runs tick on the main looper, so the periodic updates and the budget stop happen on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Found devices keyed by Bluetooth address, in discovery order; an address already here is
     * skipped without asking the plugins again.
     */
    private final Map<String, BleDevice> devices = new LinkedHashMap<>();
    /**
     * Which plugin recognized each device, looked up by getPlugin.
     */
    private final Map<BleDevice, IPlatformPlugin> owners = new LinkedHashMap<>();
    private ScanCallback scanCallback;
    private DeviceCallback deviceCallback;
    /**
     * Scan budget in ms still unspent. It drops only when a run stops or fails; during a run, the
     * time spent is measured from scanStart.
     */
    private long remaining;
    private long scanStart;
    private boolean scanning;
    /**
     * While true, startScan does nothing, so resuming cannot restart the scan; setting it does not
     * stop a running scan by itself.
     */
    private boolean stoppedManually;
    /**
     * Set when a device is added and cleared when the tick reports it, so ticks with nothing new
     * send no update.
     */
    private boolean changed;

    /**
     * askPermission: ask the user for missing permissions (else a scan without them fails);
     * onPermissionDenied runs when the user refuses (may be null).
     */
    public BleScanHelp(BaseActivity activity, boolean askPermission, PreparedCallback onPermissionDenied, long scanTime, long interval) {
        this.activity = activity;
        this.askPermission = askPermission;
        this.onPermissionDenied = onPermissionDenied;
        // scanTime and interval are in milliseconds: both are measured against elapsedRealtime and
        // used as postDelayed delays.
        this.remaining = scanTime;
        this.interval = interval;
    }

    public void setScanCallback(ScanCallback scanCallback) {
        this.scanCallback = scanCallback;
    }

    public void setDeviceCallback(DeviceCallback deviceCallback) {
        this.deviceCallback = deviceCallback;
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        startScan();
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        stopScan();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        release();
    }

    public void startScan() {
        // A running scan, a manual stop or a spent budget each make this a no-op, so repeated
        // onResume calls are harmless.
        if (scanning || stoppedManually || remaining <= 0) {
            return;
        }
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                if (askPermission) {
                    // startScan itself is passed as the action to run, so when it runs again after
                    // the request every check here is repeated.
                    activity.runWithPermissions(this::startScan, onPermissionDenied, PERMISSIONS);
                } else if (scanCallback != null) {
                    scanCallback.onScanFailed(ERROR_NO_PERMISSION, "permission " + permission + " not granted");
                }
                return;
            }
        }
        // A missing adapter, as on hardware without Bluetooth, is treated the same as Bluetooth
        // being off.
        BluetoothAdapter adapter = ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            if (scanCallback != null) {
                scanCallback.onScanFailed(ERROR_BLUETOOTH_OFF, "bluetooth is off");
            }
            return;
        }
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        // No filters are given: every advertisement is reported, and only the plugin recognizers
        // decide what counts.
        BluetoothLeScannerCompat.getScanner().startScan(null, settings, nordicCallback);
        scanning = true;
        // Start of this run's spend; stopScan and onScanFailed subtract the time since this moment
        // from remaining.
        scanStart = SystemClock.elapsedRealtime();
        handler.postDelayed(tick, interval);
        if (scanCallback != null) {
            scanCallback.onScanStarted();
        }
    }

    public void stopScan() {
        if (!scanning) {
            return;
        }
        scanning = false;
        handler.removeCallbacks(tick);
        // Example: with a 30000 ms budget, a run from 0 to 12000 ms leaves 18000, and the next
        // start spends from that.
        remaining -= SystemClock.elapsedRealtime() - scanStart;
        BluetoothLeScannerCompat.getScanner().stopScan(nordicCallback);
        if (scanCallback != null) {
            scanCallback.onScanStopped();
        }
    }

    public void setStoppedManually(boolean stoppedManually) {
        this.stoppedManually = stoppedManually;
    }

    /**
     * The scan time left, in seconds.
     */
    public long getRemainingScanTime() {
        // While scanning, the current run's time is subtracted live. Integer division rounds down,
        // so 1999 ms left reads as 1 and anything under 1000 ms reads as 0.
        long left = scanning ? remaining - (SystemClock.elapsedRealtime() - scanStart) : remaining;
        return Math.max(0, left / 1000);
    }

    /**
     * The plugin that knows the device found.
     */
    public IPlatformPlugin getPlugin(BleDevice device) {
        return owners.get(device);
    }

    public void release() {
        // Stopping first lets the ScanCallback get onScanStopped before it is dropped; found
        // devices and their plugins are kept.
        stopScan();
        scanCallback = null;
        deviceCallback = null;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (changed && scanCallback != null) {
                changed = false;
                scanCallback.onDevicesUpdated(new ArrayList<>(devices.values()));
            }
            // Because remaining time is counted in whole seconds, the scan ends once less than a
            // second is left, after the last update above has gone out.
            if (getRemainingScanTime() <= 0) {
                stopScan();
            } else {
                handler.postDelayed(this, interval);
            }
        }
    };

    private void onResult(ScanResult result) {
        String address = result.getDevice().getAddress();
        if (devices.containsKey(address)) {
            return;
        }
        // Plugins are asked in map order and the first recognizer that returns a device wins; a
        // recognizer that throws is logged and the next plugin is tried.
        for (IPlatformPlugin plugin : BaseApplication.getComponent(activity).getPlatformPlugins().values()) {
            RxFunction<ScanResult, BleDevice> recognizer = plugin.bleScanResultRecognizer();
            if (recognizer == null) {
                continue;
            }
            try {
                BleDevice device = recognizer.apply(result);
                // A null means it is not this plugin's device. Since an unrecognized address is
                // never recorded, later advertisements from it are offered to the plugins again.
                if (device != null) {
                    devices.put(address, device);
                    owners.put(device, plugin);
                    changed = true;
                    if (deviceCallback != null) {
                        deviceCallback.onDeviceFound(device);
                    }
                    return;
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
    }

    private final no.nordicsemi.android.support.v18.scanner.ScanCallback nordicCallback = new no.nordicsemi.android.support.v18.scanner.ScanCallback() {
        @Override
        public void onScanResult(int callbackType, @NonNull ScanResult result) {
            onResult(result);
        }

        @Override
        public void onBatchScanResults(@NonNull List<ScanResult> results) {
            for (ScanResult result : results) {
                onResult(result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            // Repeats stopScan's bookkeeping so the time spent is still charged, but reports only
            // onScanFailed, not onScanStopped.
            scanning = false;
            handler.removeCallbacks(tick);
            remaining -= SystemClock.elapsedRealtime() - scanStart;
            if (scanCallback != null) {
                scanCallback.onScanFailed(errorCode, "scan failed");
            }
        }
    };
}
