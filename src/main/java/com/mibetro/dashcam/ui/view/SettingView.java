package com.mibetro.dashcam.ui.view;

/**
 * A camera's own setting view on a guide step (see SettingPresenterImpl).
 */
public interface SettingView {
}
