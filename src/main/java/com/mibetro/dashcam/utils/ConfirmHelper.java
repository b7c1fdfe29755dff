package com.mibetro.dashcam.utils;

import android.app.Activity;

import com.mibetro.dashcam.R;
import com.mibetro.midrive.base.ui.view.MessageDialog;

import io.reactivex.Observable;

/**
 * Asks the user to confirm a setting that needs it; request() emits their answer once.
 * TYPE_PARKING_MONITOR (2): parking monitoring draws on the car's battery while it is parked.
 */
public class ConfirmHelper {
    public static final int TYPE_PARKING_MONITOR = 2;

    private final int type;
    private final Activity activity;

    public ConfirmHelper(int type, Activity activity) {
        this.type = type;
        this.activity = activity;
    }

    public Observable<Boolean> request() {
        return Observable.create(emitter -> {
            MessageDialog dialog = new MessageDialog(activity);
            dialog.setMessage(activity.getString(type == TYPE_PARKING_MONITOR
                    ? R.string.dc_confirm_parking_monitor : R.string.dc_confirm_setting));
            dialog.setNegativeButton(activity.getString(com.mibetro.midrive.base.R.string.cancel), v -> {
                emitter.onNext(false);
                emitter.onComplete();
            });
            dialog.setPositiveButton(activity.getString(com.mibetro.midrive.base.R.string.confirm), v -> {
                emitter.onNext(true);
                emitter.onComplete();
            });
            dialog.setCancelable(false);
            dialog.show();
        });
    }
}
