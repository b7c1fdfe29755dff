package com.mibetro.midrive.base.ui.helper;

import java.util.Observable;

/**
 * Delivers a device's snapshot to the device card that shows it: refresh asks for a new one, and
 * observers hear it when it comes.
 */
public class SnapshotObservable extends Observable {

    public void refresh() {
    }
}
