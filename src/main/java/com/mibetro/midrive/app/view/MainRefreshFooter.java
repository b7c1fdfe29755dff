package com.mibetro.midrive.app.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.mibetro.midrive.app.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * The load-more footer of paged lists: says when there is nothing more to load.
 */
public class MainRefreshFooter extends SimpleComponent implements RefreshFooter {
    private final TextView text;
    private boolean more = true;

    public MainRefreshFooter(Context context) {
        this(new TextView(context));
    }

    private MainRefreshFooter(TextView text) {
        super(text);
        this.text = text;
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, 24, 0, 24);
    }

    public void setMore(boolean more) {
        this.more = more;
        text.setText(more ? "" : text.getContext().getString(R.string.no_more_data));
    }

    /**
     * Becomes the layout's footer; loading more is on when loadMore is set and there is more.
     */
    public void attachRefreshLayout(SmartRefreshLayout layout, boolean loadMore) {
        layout.setRefreshFooter(this);
        layout.setEnableLoadMore(loadMore && more);
    }
}
