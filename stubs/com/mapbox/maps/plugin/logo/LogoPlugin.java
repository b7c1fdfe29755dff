/* Stand-in for com.mapbox.maps.plugin.logo.LogoPlugin of the Mapbox Maps SDK (not served): the map's logo. */
package com.mapbox.maps.plugin.logo;

public class LogoPlugin {
}
