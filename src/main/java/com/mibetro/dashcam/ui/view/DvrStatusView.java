/*
 * Shows which camera the dash cam records from, and polls the camera for its DvrState on the main
 * looper. startRefresh begins a chain: poll sends a DvrStateRequest, and its answer stores the
 * state, redraws the text, tells the listener and schedules the next poll 3 s later through next.
 * stopRefresh, pause, stop and detaching from the window end the chain. A generation counter ties
 * each answer to the chain that asked, so a restart drops answers still in flight.
 */
package com.mibetro.dashcam.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibetro.dashcam.R;
import com.mibetro.dashcam.interactor.hisicardvapi.DvrStateRequest;
import com.mibetro.dashcam.model.DvrState;

import callback.ApiCallback;

/**
 * The live page's strip telling what the camera records (front, rear or inside camera; ACC on or
 * off). While refreshing it reads the camera's state every 3 s and tells the listener each time.
 */
public class DvrStatusView extends RelativeLayout {
    public interface DvrStateListener {
        void onStateChanged(DvrState dvrState);
    }

    private static final long REFRESH_INTERVAL = 3000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable poll = this::poll;
    private final TextView statusText;
    private DvrStateListener listener;
    /**
     * Last state the camera answered; null until the first answer, and while null refresh clears
     * the text.
     */
    private DvrState dvrState;
    private boolean refreshing;
    private int generation;

    public DvrStatusView(Context context) {
        this(context, null);
    }

    public DvrStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        statusText = new TextView(context);
        addView(statusText);
    }

    public DvrState getDvrStatus() {
        return dvrState;
    }

    public void setDvrStateListener(DvrStateListener listener) {
        this.listener = listener;
    }

    /** Starts reading the state of the camera (by its device id). */
    public void startRefresh(String deviceId) {
        // Removes a pending poll so the old chain does not fire alongside the new one.
        handler.removeCallbacks(poll);
        refreshing = true;
        // Example: two starts in a row move generation from 1 to 2; the answer to the first poll
        // still carries 1, is dropped and schedules nothing, so only the second chain keeps
        // polling.
        generation++;
        poll();
    }

    /** Starts reading the state of the camera (by its model). */
    public void updateDevice(String model) {
        startRefresh(model);
    }

    public void stopRefresh() {
        refreshing = false;
        handler.removeCallbacks(poll);
    }

    public void onPause() {
        stopRefresh();
    }

    public void onStop() {
        stopRefresh();
    }

    private void poll() {
        final int gen = generation;
        new DvrStateRequest(getContext(), new ApiCallback<DvrState>() {
            @Override
            public void onError(int code, String msg) {
                // A failed read still keeps the current chain going 3 s later, as long as
                // refreshing is on.
                if (gen == generation) {
                    next();
                }
            }

            @Override
            public void onResponse(DvrState state) {
                // An answer arriving after stopRefresh or a restart neither changes the shown
                // state nor schedules another poll.
                if (!refreshing || gen != generation) {
                    return;
                }
                dvrState = state;
                refresh();
                if (listener != null) {
                    listener.onStateChanged(state);
                }
                next();
            }
        }).request();
    }

    private void next() {
        if (refreshing) {
            handler.postDelayed(poll, REFRESH_INTERVAL);
        }
    }

    /** Shows the state held. */
    public void refresh() {
        if (dvrState == null) {
            statusText.setText(null);
            return;
        }
        // Front when DvrState says the sensor is a front one, inside for sensor "2", rear for any
        // other value.
        int camera = DvrState.isFrontCamera(dvrState.getSensor()) ? R.string.dc_front_camera
                : "2".equals(dvrState.getSensor()) ? R.string.dc_inside_camera : R.string.dc_rear_camera;
        statusText.setText(camera);
    }

    public void hideStatusBar() {
        statusText.setVisibility(View.GONE);
    }

    public void hideStatusView() {
        hideStatusBar();
    }

    /** Across the whole width in full screen, else only as wide as its text. */
    public void setFullScreenLayout(boolean fullScreen) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            setLayoutParams(params);
        }
    }

    public void setFullScreen(boolean fullScreen) {
        setFullScreenLayout(fullScreen);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the chain so no poll is posted for a view that has left the window.
        stopRefresh();
        super.onDetachedFromWindow();
    }
}
