package com.mibetro.dashcam.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.mibetro.midrive.base.ui.view.DeviceSnapshotView;

/**
 * The card of a dash cam in the device list (the root of the dc_item_*snapshot_view layouts).
 */
public class DashCamSnapshotView extends DeviceSnapshotView {
    public DashCamSnapshotView(Context context) {
        super(context);
    }

    public DashCamSnapshotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
