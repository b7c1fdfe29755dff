package com.mibetro.midrive.base.ui.helper;

/**
 * Hears the select mode title bar: its option button, and the end of select mode.
 */
public interface SelectModeCallback {
    void onOptionClick();

    void onExit();
}
