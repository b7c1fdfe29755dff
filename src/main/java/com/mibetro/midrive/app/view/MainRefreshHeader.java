/*
 * Supplies a SmartRefreshLayout header that is only a centred TextView with vertical padding,
 * showing the base module's refreshing string. The text is set once and never changed here.
 */
package com.mibetro.midrive.app.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.mibetro.midrive.base.R;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * The pull-to-refresh header of the home tab: says the list is loading.
 */
public class MainRefreshHeader extends SimpleComponent implements RefreshHeader {
    public MainRefreshHeader(Context context) {
        this(new TextView(context));
    }

    /**
     * The private constructor lets the public one hand a fresh TextView to super and keep it for
     * styling.
     */
    private MainRefreshHeader(TextView text) {
        super(text);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, 24, 0, 24);
        text.setText(R.string.cube_ptr_refreshing);
    }
}
