package com.mibetro.dashcam.flutter;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mibetro.midrive.base.ui.route.PluginPageResolver;

import java.util.HashMap;

/**
 * The dashcam's Flutter pages that need a screen of their own: a camera's settings page, shown in
 * FlutterDashCamSettingActivity, which keeps the link to the camera while it is open.
 */
@Route(path = "/dashcam/page_resolver")
public class DashcamPageResolver implements PluginPageResolver {

    @Override
    public boolean canResolve(String page) {
        return FlutterRoutes.SETTING_COMMON_REDESIGN_PAGE.equals(page);
    }

    @Override
    public void resolve(Context context, String page, HashMap<String, Object> arguments) {
        FlutterDashCamSettingActivity.start(context, page, arguments);
    }

    @Override
    public void init(Context context) {
    }
}
