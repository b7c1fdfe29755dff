package com.mibetro.midrive.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view a device plugin puts on a device card to show the device's snapshot.
 */
public class DeviceSnapshotView extends FrameLayout {
    public DeviceSnapshotView(Context context) {
        super(context);
    }

    public DeviceSnapshotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
