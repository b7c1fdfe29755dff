package com.mibetro.midrive.base.ui.helper;

import android.widget.ImageView;

/**
 * Sets up the option button of the select mode title bar.
 */
public interface TitleBarBinder {
    void bindOption(ImageView option);
}
