/*
 * Stand-in for com.donkingliang.groupedadapter.widget.StickyHeaderLayout (served only by JitPack,
 * not here): wraps one RecyclerView of a GroupedRecyclerViewAdapter and keeps the header of the
 * first visible group pinned at its top while the list scrolls.
 */
package com.donkingliang.groupedadapter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;

public class StickyHeaderLayout extends FrameLayout {
    private RecyclerView recyclerView;
    private FrameLayout stickyLayout;

    public StickyHeaderLayout(Context context) {
        super(context);
    }

    public StickyHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (recyclerView == null && child instanceof RecyclerView) {
            recyclerView = (RecyclerView) child;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                    updateStickyView();
                }
            });
            stickyLayout = new FrameLayout(getContext());
            super.addView(stickyLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** Shows the header of the group of the first visible row (nothing when it has none). */
    public void updateStickyView() {
        if (recyclerView == null || !(recyclerView.getAdapter() instanceof GroupedRecyclerViewAdapter)) {
            return;
        }
        GroupedRecyclerViewAdapter adapter = (GroupedRecyclerViewAdapter) recyclerView.getAdapter();
        // The pinned header is built again from a new view holder on every scroll call and always
        // sits at the top edge. The library's StickyHeaderLayout instead reuses the header's view
        // and slides it upward as the next group's header scrolls in.
        stickyLayout.removeAllViews();
        int first = recyclerView.getLayoutManager() instanceof LinearLayoutManager
                ? ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() : 0;
        int header = adapter.getPositionForGroupHeader(adapter.getGroupPositionForPosition(Math.max(first, 0)));
        if (header >= 0) {
            int viewType = adapter.getItemViewType(header);
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(stickyLayout, viewType);
            adapter.onBindViewHolder(holder, header);
            stickyLayout.addView(holder.itemView);
        }
    }
}
