package com.mibetro.midrive.base.ui.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One action of the select mode bar: it fills its icon and title and handles its own clicks.
 */
public interface SelectModeAction {
    void bindView(View view, ImageView icon, TextView title);
}
