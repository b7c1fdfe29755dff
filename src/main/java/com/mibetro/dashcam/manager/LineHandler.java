package com.mibetro.dashcam.manager;

/**
 * Takes a text file line by line, then hears that it ended.
 */
public interface LineHandler {
    void handleLine(String line);

    void finish();
}
