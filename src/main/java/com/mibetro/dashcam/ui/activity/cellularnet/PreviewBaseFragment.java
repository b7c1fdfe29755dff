package com.mibetro.dashcam.ui.activity.cellularnet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibetro.dashcam.R;
import com.mibetro.dashcam.model.DvrState;
import com.mibetro.dashcam.ui.view.DvrStatusView;
import com.mibetro.dashcam.ui.view.rtspMediaController.CustomRtspMediaController;

import java.util.ArrayList;
import java.util.List;

/**
 * The frame of a live page with its own controls under the picture: the preview, the camera state
 * strip, the player's control bar, and the controls a page registers (enabled only while the
 * stream plays and no action is blocked).
 */
public abstract class PreviewBaseFragment extends BaseP2PMonitorFragment implements View.OnClickListener {
    /** The stream plays. */
    protected boolean isPreviewing;
    /** A remote recording runs. */
    protected boolean isRecording;
    /** The row of controls under the picture. */
    protected View recordContainer;
    protected CustomRtspMediaController playController;
    protected final ControllerHelper controllerHelper = new ControllerHelper();
    protected P2PMonitorViewModel recordModel;
    protected DvrStatusView dvrStatusView;
    /** Over the picture: the retry after a failed stream. */
    private View statusPanel;
    private ImageView statusIcon;
    private TextView statusText;
    private final List<View> controlViews = new ArrayList<>();

    /** Hands the player its control bar and tells the page when the bar shows or hides. */
    protected class ControllerHelper {
        public void attach(CustomRtspMediaController controller) {
            streamPlayer.setMediaController(controller);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recordModel = viewModel;
    }

    public P2PMonitorActivity getHostActivity() {
        return getP2PActivity();
    }

    public boolean isRemoteRecording() {
        return Boolean.TRUE.equals(recordModel.isRecord.getValue());
    }

    /** Whether the page takes no action now (full screen shows its tip instead). */
    public boolean isActionBlocked() {
        return handleBack();
    }

    /** Whether the page plays a recording from the card instead of the live picture. */
    public boolean isLocalPlayback() {
        return isPlaybackSupported() && !isPreviewing;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dc_fragment_ptz_live, container);
        initViews(root);
    }

    public void initViews(View view) {
        recordContainer = view.findViewById(R.id.record_container);
        dvrStatusView = view.findViewById(R.id.dvr_state);
        statusPanel = view.findViewById(R.id.status_panel);
        statusIcon = view.findViewById(R.id.status_icon);
        statusText = view.findViewById(R.id.status_tx);
        dvrStatusView.setDvrStateListener(this::onDvrStateChanged);
        playController = new CustomRtspMediaController(getHostActivity()) {
            @Override
            public void setVisibility(int visibility) {
                super.setVisibility(visibility);
                onControllerVisibilityChanged(visibility);
            }
        };
        playController.setTitle(getHostActivity().getDeviceName());
    }

    public void registerControlView(View view) {
        controlViews.add(view);
    }

    @Override
    public void onClick(View v) {
    }

    public void showCircleProgress(int message) {
        getHostActivity().showProgress(getString(message));
    }

    @Override
    public void hideCircleProgress() {
        getHostActivity().dismissProgress();
    }

    protected void onControllerVisibilityChanged(int visibility) {
    }

    protected void onPlayScreenSwitched(boolean isPortrait) {
    }

    protected void onPlayResumed() {
    }

    protected void updateRecordStatus() {
    }

    protected void onDvrStateChanged(DvrState state) {
    }

    public void setControlsEnabled(boolean enabled) {
        boolean on = enabled && !hasPendingBackAction();
        for (View view : controlViews) {
            view.setEnabled(on);
        }
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        super.setFullScreen(fullScreen);
        // DashCamUtils.setFullScreen: true is the portrait page.
        onPlayScreenSwitched(fullScreen);
    }

    @Override
    public void onConnected() {
        dvrStatusView.startRefresh(getHostActivity().getDevice().getDeviceId());
    }

    @Override
    protected void onStreamStarted() {
        statusPanel.setVisibility(View.GONE);
        isPreviewing = true;
        onPlayResumed();
    }

    @Override
    protected void onStreamRestart() {
        dvrStatusView.startRefresh(getHostActivity().getDevice().getDeviceId());
        onPlayResumed();
    }

    @Override
    public void showErrorAction(View.OnClickListener listener) {
        statusPanel.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(R.mipmap.dc_ic_connect_refresh);
        statusIcon.setOnClickListener(listener);
        statusText.setText(R.string.dc_connect_retry);
        isPreviewing = false;
        setControlsEnabled(false);
        dvrStatusView.stopRefresh();
        showStatus(R.string.dc_snapshot_device_disconnect, com.mibetro.midrive.base.R.color.color_999);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dvrStatusView.stopRefresh();
    }
}
