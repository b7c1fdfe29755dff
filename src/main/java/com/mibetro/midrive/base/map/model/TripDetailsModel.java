package com.mibetro.midrive.base.map.model;

/**
 * The trip a device plugin is asked to show in its trip details screen.
 */
public class TripDetailsModel {
}
