package com.mibetro.midrive.base.ui.mvp;

/**
 * What every presenter's view can do.
 */
public interface BaseView {
    void showCircleProgress();

    void hideCircleProgress();
}
