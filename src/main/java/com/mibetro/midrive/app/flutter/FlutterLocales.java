package com.mibetro.midrive.app.flutter;

import com.mibetro.midrive.app.utils.AppUtils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The languages the Flutter pages are offered in, those the app's locale mapping names (zh_CN,
 * zh_TW, en): the overseas build leaves out zh_CN.
 */
public final class FlutterLocales {
    private FlutterLocales() {
    }

    public static boolean isAppOverseas() {
        return AppUtils.isOverseas();
    }

    /** zh_CN and zh_TW carry their country; the others are languages alone. */
    public static Set<String> getLocales(boolean appOverseas) {
        Set<String> locales = new LinkedHashSet<>();
        if (appOverseas) {
            locales.add("en");
            locales.add("zh_TW");
        } else {
            locales.add("zh_CN");
            locales.add("zh_TW");
            locales.add("en");
        }
        return locales;
    }
}
