package com.mibetro.midrive.app.model;

/**
 * The region the user picked, as the app saves it (posted on the bus as "app_region").
 */
public class RegionModelSP {
}
