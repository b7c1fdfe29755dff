package com.mibetro.midrive.base.map.model;

/**
 * How a marker on a map view looks.
 */
public class MarkerOptions {
}
