package com.mibetro.dashcam.ui.helper;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.mibetro.dashcam.ui.activity.BaseDeviceActivity;

/**
 * Keeps the screen on while a device screen is in front, as its keep-screen config says:
 * KEEP_WHILE_SHOWN holds it on as long as the screen is resumed, a positive number of
 * milliseconds holds it on that long after the screen came to the front, KEEP_NEVER leaves it
 * alone. The switch itself is the consumer's (true on, false off).
 */
public class KeepScreenHandle implements DefaultLifecycleObserver {
    public static final long KEEP_NEVER = 0;
    public static final long KEEP_WHILE_SHOWN = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Consumer<Boolean> switcher;
    private final long config;
    private final Runnable release = this::release;

    public KeepScreenHandle(BaseDeviceActivity activity, Consumer<Boolean> switcher, long config) {
        this.switcher = switcher;
        this.config = config;
        activity.getLifecycle().addObserver(this);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        if (config == KEEP_NEVER) {
            return;
        }
        handler.removeCallbacks(release);
        switcher.accept(true);
        if (config > 0) {
            handler.postDelayed(release, config);
        }
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        if (config != KEEP_NEVER) {
            release();
        }
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        handler.removeCallbacks(release);
        owner.getLifecycle().removeObserver(this);
    }

    private void release() {
        handler.removeCallbacks(release);
        switcher.accept(false);
    }
}
