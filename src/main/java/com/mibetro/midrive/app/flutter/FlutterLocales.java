package com.mibetro.midrive.app.flutter;

import com.mibetro.midrive.app.utils.AppUtils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The languages the Flutter pages are offered in: the China build's and the overseas build's.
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
            locales.add("de");
            locales.add("fr");
            locales.add("es");
            locales.add("it");
            locales.add("ja");
            locales.add("ru");
            locales.add("zh_TW");
        } else {
            locales.add("zh_CN");
            locales.add("zh_TW");
            locales.add("en");
        }
        return locales;
    }
}
