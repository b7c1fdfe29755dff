/*
 * A singleton camera model built on the 5400 international model. It overrides only the plugin
 * name and the supported device list.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.constants.DashCamConstants;
import com.mibetro.midrive.base.model.DeviceType;

import java.util.Collections;
import java.util.List;

/**
 * The 5401 model: the 5400 (international) under its own plugin key and module; everything else as
 * the 5400.
 */
public class Mai5401HisiDashCamIntl extends Mai5400HisiDashCamIntl {
    /**
     * This instance is kept apart from any instance of the parent, so getInstance here always
     * returns this subclass.
     */
    private static Mai5401HisiDashCamIntl sInstance;

    protected Mai5401HisiDashCamIntl(Context context) {
        super(context);
    }

    /**
     * Created lazily under the class lock. The context of the first call is the one passed to the
     * parent; later contexts are ignored.
     */
    public static synchronized Mai5401HisiDashCamIntl getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Mai5401HisiDashCamIntl(context);
        }
        return sInstance;
    }

    @Override
    public String getPlugin() {
        return DashCamConstants.ModelName5401Intl;
    }

    @Override
    public List<DeviceType> supportList() {
        // The list is immutable and holds one device type.
        return Collections.singletonList(new DeviceType(DashCamConstants.Code101, DashCamConstants.Code101001));
    }
}
