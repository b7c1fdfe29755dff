package com.mibetro.midrive.base.api;

/**
 * Where an API client writes its log lines.
 */
public interface ApiLogger {
    void verbose(String msg);

    void warn(String msg);

    void info(String msg);

    void debug(String msg);
}
