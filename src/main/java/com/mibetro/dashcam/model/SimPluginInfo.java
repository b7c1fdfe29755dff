package com.mibetro.dashcam.model;

import androidx.annotation.DrawableRes;

/**
 * The 4G plug-in module a model takes: its display name and picture.
 */
public class SimPluginInfo {
    public String name;
    @DrawableRes
    public int icon;
}
