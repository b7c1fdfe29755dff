package com.mibetro.midrive.base.ui.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mibetro.midrive.base.service.PlatformDevice;
import com.mibetro.midrive.base.ui.helper.SnapshotObservable;

/**
 * The view a device plugin puts on a device card to show the device's snapshot. A card shows its
 * device's name and asks the device's snapshot observable (whose observers hear it) for a
 * snapshot; after a while the snapshot is due again.
 */
public class DeviceSnapshotView extends FrameLayout {
    /** How long a snapshot stays fresh (ms). */
    private static final long SNAPSHOT_TTL = 60_000;
    private TextView nameView;
    private SnapshotObservable snapshot;
    private long snapshotTime;

    public DeviceSnapshotView(Context context) {
        super(context);
    }

    public DeviceSnapshotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the device and asks for its snapshot when due (snapshot is null for a plugin without
     * one).
     */
    public void bind(PlatformDevice device, SnapshotObservable snapshot) {
        if (nameView == null) {
            nameView = new TextView(getContext());
            addView(nameView);
        }
        nameView.setText(device.getName());
        if (this.snapshot != snapshot) {
            this.snapshot = snapshot;
            snapshotTime = 0;
        }
        if (snapshot != null && needRefresh()) {
            snapshotTime = SystemClock.elapsedRealtime();
            snapshot.refresh();
        }
    }

    /**
     * Whether the card's snapshot is missing or old.
     */
    public boolean needRefresh() {
        return snapshotTime == 0 || SystemClock.elapsedRealtime() - snapshotTime > SNAPSHOT_TTL;
    }
}
