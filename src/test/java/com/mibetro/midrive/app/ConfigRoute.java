package com.mibetro.midrive.app;

import static com.mibetro.midrive.app.AppStartTest.await;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.base.ui.route.IConfigProvide;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * Until the app's route tables are in the build, ARouter knows no /app/config provider, so the
 * requests that read their host from it (BaseHttpCallback.configProvider) would have none. This
 * puts one on ARouter's table that answers the loaded config's host, as the app's own provider does.
 */
public final class ConfigRoute {
    private ConfigRoute() {
    }

    public static void install() throws Exception {
        String host = await(() -> AppContext.getInstance().getAppConfigs() != null ? AppContext.getInstance().getHost() : null);
        IConfigProvide provider = (IConfigProvide) Proxy.newProxyInstance(IConfigProvide.class.getClassLoader(),
                new Class<?>[]{IConfigProvide.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getHost":
                        case "getApiHost":
                        case "getBaseUrl":
                            return host;
                        case "toString":
                            return "config provider of the test";
                        default:
                            return null;
                    }
                });
        Class<?> warehouse = Class.forName("com.alibaba.android.arouter.core.Warehouse");
        RouteMeta meta = RouteMeta.build(RouteType.PROVIDER, provider.getClass(), "/app/config", "app", null, -1, Integer.MIN_VALUE);
        ReflectionHelpers.<Map<String, RouteMeta>>getStaticField(warehouse, "providersIndex").put(IConfigProvide.class.getName(), meta);
        ReflectionHelpers.<Map<String, RouteMeta>>getStaticField(warehouse, "routes").put("/app/config", meta);
        ReflectionHelpers.<Map<Class<?>, IProvider>>getStaticField(warehouse, "providers").put(provider.getClass(), provider);
    }
}
