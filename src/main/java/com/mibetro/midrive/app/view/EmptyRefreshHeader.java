package com.mibetro.midrive.app.view;

import android.content.Context;
import android.view.View;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * The default pull-to-refresh header: an empty strip (screens that want one set their own).
 */
public class EmptyRefreshHeader extends SimpleComponent implements RefreshHeader {
    public EmptyRefreshHeader(Context context) {
        super(new View(context));
    }
}
