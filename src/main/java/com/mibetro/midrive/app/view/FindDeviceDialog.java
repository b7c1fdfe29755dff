/*
 * Lists BLE devices from a scan, drawing one row for each device that bleScanHelp maps to a
 * plugin. Each row shows the plugin's icon and name and has an add button that starts the plugin's
 * binding flow and closes the dialog. The stop button runs the stop listener, if one is set,
 * before dismissing. setDevices may come before or after the dialog is shown, because the list is
 * kept and drawn in onCreate.
 */
package com.mibetro.midrive.app.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.midrive.app.R;
import com.mibetro.midrive.app.utils.BleScanHelp;
import com.mibetro.midrive.base.service.IPlatformPlugin;
import com.xiaomi.miot.core.bluetooth.ble.BleDevice;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Offers the devices a scan found nearby: each can be added (its plugin's binding flow), or the
 * search stopped.
 */
public class FindDeviceDialog extends Dialog {
    private final BleScanHelp bleScanHelp;
    private final List<BleDevice> devices = new ArrayList<>();
    private Function0<Unit> onStopScan;
    private LinearLayout list;

    public FindDeviceDialog(Context context, BleScanHelp bleScanHelp) {
        super(context);
        this.bleScanHelp = bleScanHelp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_find_device);
        list = findViewById(R.id.find_device_list);
        findViewById(R.id.find_device_stop).setOnClickListener(v -> {
            if (onStopScan != null) {
                onStopScan.invoke();
            }
            dismiss();
        });
        showDevices();
    }

    public void setOnStopScanListener(Function0<Unit> onStopScan) {
        this.onStopScan = onStopScan;
    }

    /**
     * Replaces the whole stored list with found, so found must not be null.
     */
    public void setDevices(List<BleDevice> found) {
        devices.clear();
        devices.addAll(found);
        // list is null until onCreate runs. Before that the devices are only stored, and onCreate
        // draws them.
        if (list != null) {
            showDevices();
        }
    }

    private void showDevices() {
        // Clearing first keeps a redraw from adding duplicate rows.
        list.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (BleDevice device : devices) {
            IPlatformPlugin plugin = bleScanHelp.getPlugin(device);
            // Devices with no plugin get no row, so there can be fewer rows than devices.
            if (plugin == null) {
                continue;
            }
            View row = inflater.inflate(R.layout.item_find_device, list, false);
            // The plugin's find icon is preferred, and its general icon is used when that is null.
            Integer icon = plugin.getPluginBleFindIcon();
            ((ImageView) row.findViewById(R.id.find_device_icon)).setImageResource(icon != null ? icon : plugin.getPluginIcon());
            ((TextView) row.findViewById(R.id.find_device_name)).setText(plugin.getPluginName());
            row.findViewById(R.id.find_device_add).setOnClickListener(v -> {
                plugin.bindBleDevice(getContext(), device);
                dismiss();
            });
            list.addView(row);
        }
    }
}
