package com.mibetro.midrive.base.map.model;

/**
 * A location a map controller reports.
 */
public class MapLocation {
}
