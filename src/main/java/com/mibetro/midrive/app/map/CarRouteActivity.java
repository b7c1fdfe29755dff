/*
 * Opens a map showing a single car marker at the position given in the intent, with the two
 * address lines filled into text views. The map view is added to the layout's container at once,
 * but placing the marker and moving the camera wait for the RouteMapView callback.
 */
package com.mibetro.midrive.app.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mibetro.midrive.app.BaseActivity;
import com.mibetro.midrive.app.R;
import com.mibetro.midrive.base.map.model.LatLng;

/**
 * Where the car is: its position as a marker on the map, with its address under it. Opened by
 * route /app/carroute with the extras latitude, longitude, carAddress and carAddressDetail.
 */
@Route(path = "/app/carroute")
public class CarRouteActivity extends BaseActivity {
    static final String CAR_MARKER = "car";
    RouteMapView routeMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_route);
        // Missing coordinates default to 0, which puts the marker at latitude 0, longitude 0.
        double latitude = getIntent().getDoubleExtra("latitude", 0);
        double longitude = getIntent().getDoubleExtra("longitude", 0);
        ((TextView) findViewById(R.id.tvCarAddress)).setText(getIntent().getStringExtra("carAddress"));
        ((TextView) findViewById(R.id.tvCarAddressDetail)).setText(getIntent().getStringExtra("carAddressDetail"));

        routeMapView = new RouteMapView(this);
        ((FrameLayout) findViewById(R.id.mapContainer)).addView(routeMapView.getMapView());
        // Inflated once with no parent and used as the marker's picture when the callback runs.
        View marker = LayoutInflater.from(this).inflate(R.layout.view_car_marker, null);
        routeMapView.setCallback(() -> {
            routeMapView.addLocationMarker(CAR_MARKER, false, new LatLng(latitude, longitude), marker, 1, 0f, 0.5f, 0.5f);
            routeMapView.moveCamera(latitude, longitude, 0f);
        });
    }
}
