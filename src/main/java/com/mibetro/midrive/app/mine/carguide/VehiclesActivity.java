package com.mibetro.midrive.app.mine.carguide;

import android.os.Bundle;

import com.mibetro.midrive.app.BaseActivity;
import com.mibetro.midrive.app.R;

/**
 * The user's vehicles, opened from the user centre.
 */
public class VehiclesActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.my_car);
    }
}
