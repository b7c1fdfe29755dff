package com.mibetro.dashcam.ui.fragment.redesign;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mibetro.midrive.base.service.PlatformDevice;

/**
 * The detail page of one camera in the device list (arguments "device" and "has4G").
 */
public class DeviceDetailFragment extends Fragment {

    public static DeviceDetailFragment newInstance(PlatformDevice device, boolean has4G) {
        Bundle args = new Bundle();
        args.putParcelable("device", device);
        args.putBoolean("has4G", has4G);
        DeviceDetailFragment fragment = new DeviceDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
