package com.mibetro.p2pmanager;

import java.util.Map;

/**
 * Receives an IO control map of integers and a video quality value.
 */
public interface IoCtrlCallback {
    void onIoCtrlMap(Map<Integer, Integer> map);

    void onVideoQuality(int videoQuality);
}
