package com.mibetro.p2pmanager;

import java.util.Map;

/**
 * Receives the port status map of a connect as an IO control reply, or its error code.
 */
public interface IoCtrlCallback {
    void onStatus(Map<Integer, Integer> map);

    void onResult(int errorCode);
}
