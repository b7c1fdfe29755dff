/*
 * Fills the connect guide from the device database and wires its three buttons: the system WiFi
 * settings, the WiFi help screen, and the host activity's first step. The host must be a
 * WifiConnectActivity, because the help and reset buttons cast to it. refresh reads the stored
 * WiFi name and password each time it runs, so the host can call it again after those values
 * change. It is also called once the views exist.
 */
package com.mibetro.dashcam.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.dashcam.R;
import com.mibetro.dashcam.manager.DeviceDatabase;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.dashcam.model.DBDeviceInfo;
import com.mibetro.dashcam.ui.activity.WifiConnectActivity;
import com.mibetro.dashcam.ui.activity.WifiHelperActivity;
import com.mibetro.midrive.base.ui.fragmentation.SupportFragment;

/**
 * The connect screen's guide while the phone is not on the camera's WiFi (argument "key_param1":
 * the device id): the camera's WiFi name and password, the way to the WiFi settings and to the WiFi
 * help, and adding the camera again after it was reset.
 */
public class GuideFragment extends SupportFragment {
    private TextView wifiName;
    private TextView wifiPassword;

    /**
     * The value is stored under "key_param1", which refresh reads back as the device id for its
     * database lookups.
     */
    public static GuideFragment newInstance(String deviceTag) {
        GuideFragment fragment = new GuideFragment();
        Bundle args = new Bundle();
        args.putString("key_param1", deviceTag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dc_fragment_connect_guide, root, true);
        wifiName = view.findViewById(R.id.guide_wifi_name);
        wifiPassword = view.findViewById(R.id.guide_wifi_password);
        view.findViewById(R.id.guide_open_wifi_settings).setOnClickListener(v ->
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)));
        view.findViewById(R.id.guide_wifi_help).setOnClickListener(v -> {
            Intent intent = new Intent(requireContext(), WifiHelperActivity.class);
            // The host's device plugin goes to the help screen as its "plugin" extra.
            intent.putExtra("plugin", ((WifiConnectActivity) requireActivity()).getDevicePlugin());
            startActivity(intent);
        });
        view.findViewById(R.id.guide_reset_device).setOnClickListener(v ->
                ((WifiConnectActivity) requireActivity()).goToStepOne());
        refresh();
    }

    /** Shows the camera's WiFi as it is stored now. */
    public void refresh() {
        // The views are unset until createView has run, so a refresh from the host before then
        // does nothing.
        if (wifiName == null) {
            return;
        }
        String deviceId = getArguments() != null ? getArguments().getString("key_param1") : null;
        DeviceDatabase database = DeviceDatabase.getInstance(requireContext());
        DBDevice device = database.getDevice(deviceId);
        DBDeviceInfo info = database.getDeviceInfo(deviceId);
        // The info record's name is used when it is not empty; otherwise the device record's name
        // is used. If neither record exists, the name is null and shown as empty. For example, an
        // info name of "" and a device name of "X" shows "X".
        String ssid = info != null && !TextUtils.isEmpty(info.getSsid()) ? info.getSsid() : device != null ? device.getSsid() : null;
        String password = info != null ? info.getWifiPwd() : null;
        wifiName.setText(getString(R.string.dc_guide_wifi_name, ssid == null ? "" : ssid));
        // The password line is hidden when there is no info record or its password is empty.
        wifiPassword.setVisibility(TextUtils.isEmpty(password) ? View.GONE : View.VISIBLE);
        wifiPassword.setText(getString(R.string.dc_guide_wifi_password, password == null ? "" : password));
    }
}
