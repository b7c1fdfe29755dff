package com.mibetro.midrive.app.view;

import android.content.Context;
import android.view.View;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * The default load-more footer: an empty strip (screens that want one set their own).
 */
public class EmptyRefreshFooter extends SimpleComponent implements RefreshFooter {
    public EmptyRefreshFooter(Context context) {
        super(new View(context));
    }
}
