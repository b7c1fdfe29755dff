package com.mibetro.dashcam.ui.presenter.impl;

import android.content.Context;

/**
 * Where a guide step's setting view is shown.
 */
public interface ViewHost {
    Context getContext();
}
