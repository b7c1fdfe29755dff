package com.mibetro.dashcam.ui.presenter;

/**
 * Loads what a browser screen shows.
 */
public interface BrowserPresenter {
    void start();
}
