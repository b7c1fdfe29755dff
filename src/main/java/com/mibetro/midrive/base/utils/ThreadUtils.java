package com.mibetro.midrive.base.utils;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Where the app's Rx chains run: work on io, results on the main thread; and the one place
 * unhandled Rx errors are logged.
 */
public final class ThreadUtils {
    public static final Consumer<Throwable> errorHandler = throwable -> Logger.error("ThreadUtils", throwable);
    public static final Consumer<Throwable> errorConsumer = errorHandler;
    public static final Consumer<Throwable> ERROR_CONSUMER = errorHandler;
    public static final Consumer<Throwable> IGNORE_ERROR = errorHandler;

    private ThreadUtils() {
    }

    public static <T> ObservableTransformer<T, T> ioTransformer() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return ioTransformer();
    }

    public static <T> ObservableTransformer<T, T> ioToMain() {
        return ioTransformer();
    }

    public static <T> ObservableTransformer<T, T> schedulers() {
        return ioTransformer();
    }

    public static <T> ObservableTransformer<T, T> getScheduler() {
        return ioTransformer();
    }
}
