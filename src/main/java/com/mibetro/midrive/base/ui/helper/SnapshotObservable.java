package com.mibetro.midrive.base.ui.helper;

/**
 * Delivers a device's snapshot to the device card that shows it.
 */
public class SnapshotObservable {
}
