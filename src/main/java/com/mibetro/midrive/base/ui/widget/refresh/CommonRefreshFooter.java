/*
 * A SmartRefreshLayout load-more footer made of one centred TextView. It shows the no-more-data
 * string once the list is exhausted and is blank otherwise.
 */
package com.mibetro.midrive.base.ui.widget.refresh;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.mibetro.midrive.base.R;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * The load-more footer of lists: says when there is nothing more to load.
 */
public class CommonRefreshFooter extends SimpleComponent implements RefreshFooter {
    private final TextView text;

    /**
     * The TextView is built first so that the same view can both be passed to SimpleComponent and
     * kept in the field.
     */
    public CommonRefreshFooter(Context context) {
        this(new TextView(context));
    }

    private CommonRefreshFooter(TextView text) {
        super(text);
        this.text = text;
        text.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, not dp.
        text.setPadding(0, 24, 0, 24);
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        text.setText(noMoreData ? text.getContext().getString(R.string.no_more_data) : "");
        // Returning true tells the layout that this footer shows the no-more-data state itself.
        return true;
    }
}
