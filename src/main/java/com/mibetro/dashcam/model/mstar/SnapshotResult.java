package com.mibetro.dashcam.model.mstar;

/**
 * The camera took the snapshot asked for; the photo is then listed among its files.
 */
public class SnapshotResult {
}
