package com.mibetro.midrive.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.util.Consumer;

import com.mibetro.midrive.app.R;

/**
 * The menu of a trip, shown under its anchor as soon as it is made: delete the trip, or open the
 * map settings.
 */
public class TripMenuPopup extends PopupWindow {
    public TripMenuPopup(Context context, View anchor, Runnable onDelete, Consumer<Boolean> onMapSettings) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_trip_menu, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        getContentView().findViewById(R.id.tvDelete).setOnClickListener(v -> {
            dismiss();
            onDelete.run();
        });
        getContentView().findViewById(R.id.tvMapSetting).setOnClickListener(v -> {
            dismiss();
            onMapSettings.accept(true);
        });
        showAsDropDown(anchor);
    }
}
