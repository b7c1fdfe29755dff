package com.mibetro.midrive.app.flutter;

import com.idlefish.flutterboost.t_2;

import java.util.Collections;
import java.util.Map;

import rx.RxConsumer;

public class FlutterPageRegistry {

    /**
     * Starts as an immutable empty map, so replace the whole map instead of putting entries into
     * it.
     */
    public static Map<String, RxConsumer<t_2>> pageFactories = Collections.emptyMap();
}
