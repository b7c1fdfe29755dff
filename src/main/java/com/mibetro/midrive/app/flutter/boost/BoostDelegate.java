package com.mibetro.midrive.app.flutter.boost;

import com.idlefish.flutterboost.FlutterBoostDelegate;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.utils.RouterNavigator;

import java.util.HashMap;

/**
 * Where FlutterBoost sends the pages the Dart side pushes: a native page goes to the app's route
 * table (its name is the route path), a Flutter page to the app's page router.
 */
public class BoostDelegate implements FlutterBoostDelegate {

    @Override
    public void pushNativeRoute(FlutterBoostRouteOptions options) {
        RouterNavigator.navigate(options.pageName(), true);
    }

    @Override
    public void pushFlutterRoute(FlutterBoostRouteOptions options) {
        FlutterPageRouter.navigate(BaseApplication.getAppContext(), options.pageName(),
                options.arguments() == null ? new HashMap<>() : new HashMap<>(options.arguments()));
    }
}
