package com.mibetro.dashcam.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.dashcam.R;
import com.mibetro.dashcam.ble.BleManager;
import com.mibetro.dashcam.manager.DeviceDatabase;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.dashcam.model.DBDeviceInfo;
import com.mibetro.dashcam.ui.activity.WifiConnectActivity;
import com.mibetro.midrive.base.service.AppWifiManager;
import com.mibetro.midrive.base.service.WifiConnector;
import com.mibetro.midrive.base.ui.fragmentation.SupportFragment;
import com.mibetro.midrive.base.utils.Logger;

/**
 * The connect screen's page while the phone joins the camera's WiFi by itself (arguments
 * "key_param1": whether the camera can be reached over BLE, "key_param2": the device id). Over
 * BLE the camera is told to switch its WiFi on first; then the phone connects to the WiFi stored
 * for the camera. Once connected the screen checks where it is and goes on; otherwise it shows
 * its guide.
 */
public class AutoConnectFragment extends SupportFragment {
    private static final String TAG = "AutoConnectFragment";
    private WifiConnector connector;

    @Override
    public void createView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.dc_connect_device_wifi);
        root.addView(text, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void lazyInit() {
        super.lazyInit();
        String deviceId = requireArguments().getString("key_param2");
        if (requireArguments().getBoolean("key_param1")) {
            DBDevice device = DeviceDatabase.getInstance(requireContext()).getDevice(deviceId);
            addDisposable(WifiConnectActivity.openWifiObservable(BleManager.getInstance().getConnection(deviceId, device))
                    .subscribe(on -> connectWifi(deviceId), e -> {
                        // The camera's WiFi may be on already; the phone still tries to join it.
                        Logger.e(TAG, "WiFi not switched on over BLE: " + e);
                        connectWifi(deviceId);
                    }));
        } else {
            connectWifi(deviceId);
        }
    }

    private void connectWifi(String deviceId) {
        WifiConnectActivity activity = (WifiConnectActivity) requireActivity();
        DeviceDatabase database = DeviceDatabase.getInstance(activity);
        DBDeviceInfo info = database.getDeviceInfo(deviceId);
        DBDevice device = database.getDevice(deviceId);
        String ssid = info != null && !TextUtils.isEmpty(info.getSsid()) ? info.getSsid() : device != null ? device.getSsid() : null;
        if (TextUtils.isEmpty(ssid)) {
            activity.showConnectError();
            return;
        }
        connector = new WifiConnector(AppWifiManager.getInstance(activity), (connected, code) -> {
            if (isInValid()) {
                return;
            }
            Logger.d(TAG, "camera WiFi " + ssid + " connected=" + connected + " code=" + code);
            if (connected) {
                activity.checkConnectionState();
            } else {
                activity.showConnectError();
            }
        });
        connector.connect(ssid, info != null ? info.getWifiPwd() : null);
    }

    @Override
    public void onDestroy() {
        if (connector != null) {
            connector.cancel();
        }
        super.onDestroy();
    }
}
