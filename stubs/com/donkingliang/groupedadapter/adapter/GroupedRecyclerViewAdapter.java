/*
 * Stand-in for com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter (served only by
 * JitPack, not here): a RecyclerView adapter of groups, each an optional header, its children and
 * an optional footer, laid out one after the other; with no rows it can show an empty view.
 * Subclasses say how many groups and children there are, which parts exist, their layouts, and
 * bind them.
 */
package com.donkingliang.groupedadapter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;

/**
 * Only a child click listener can be set here, unlike the library, which also offers header and
 * footer click listeners. getEmptyView gives a blank View in this stub, whereas the library
 * inflates its own default empty layout.
 */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 0x7f900001;
    public static final int TYPE_FOOTER = 0x7f900002;
    public static final int TYPE_CHILD = 0x7f900003;
    public static final int TYPE_EMPTY = 0x7f900004;
    private static final int HEADER = 0, CHILD = 1, FOOTER = 2;

    protected Context mContext;
    private OnChildClickListener onChildClickListener;
    private boolean showEmptyView;

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    public int getChildViewType(int groupPosition, int childPosition) {
        return TYPE_CHILD;
    }

    /** The view shown when the list has no rows and showEmptyView is on. */
    public View getEmptyView(ViewGroup parent) {
        return new View(parent.getContext());
    }

    public void showEmptyView(boolean show) {
        if (showEmptyView != show) {
            showEmptyView = show;
            notifyDataChanged();
        }
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        onChildClickListener = listener;
    }

    private int countGroupItem(int group) {
        return (hasHeader(group) ? 1 : 0) + getChildrenCount(group) + (hasFooter(group) ? 1 : 0);
    }

    private int rowCount() {
        int count = 0;
        for (int g = 0; g < getGroupCount(); g++) {
            count += countGroupItem(g);
        }
        return count;
    }

    private boolean isEmptyList() {
        return rowCount() == 0;
    }

    /** {part, group, child} of the row at position. */
    private int[] locate(int position) {
        int start = 0;
        for (int g = 0; g < getGroupCount(); g++) {
            int count = countGroupItem(g);
            if (position < start + count) {
                int offset = position - start;
                if (hasHeader(g) && offset == 0) {
                    return new int[]{HEADER, g, -1};
                }
                int child = offset - (hasHeader(g) ? 1 : 0);
                return child < getChildrenCount(g) ? new int[]{CHILD, g, child} : new int[]{FOOTER, g, -1};
            }
            start += count;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public int getItemCount() {
        return isEmptyList() ? (showEmptyView ? 1 : 0) : rowCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmptyList()) {
            return TYPE_EMPTY;
        }
        int[] row = locate(position);
        return row[0] == HEADER ? TYPE_HEADER : row[0] == FOOTER ? TYPE_FOOTER : getChildViewType(row[1], row[2]);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            return new BaseViewHolder(getEmptyView(parent));
        }
        int part = viewType == TYPE_HEADER ? HEADER : viewType == TYPE_FOOTER ? FOOTER : CHILD;
        int layout = part == HEADER ? getHeaderLayout(viewType) : part == FOOTER ? getFooterLayout(viewType) : getChildLayout(viewType);
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isEmptyList()) {
            return;
        }
        int[] row = locate(position);
        BaseViewHolder baseHolder = (BaseViewHolder) holder;
        if (row[0] == HEADER) {
            onBindHeaderViewHolder(baseHolder, row[1]);
        } else if (row[0] == FOOTER) {
            onBindFooterViewHolder(baseHolder, row[1]);
        } else {
            holder.itemView.setOnClickListener(v -> {
                if (onChildClickListener != null) {
                    onChildClickListener.onChildClick(this, baseHolder, row[1], row[2]);
                }
            });
            onBindChildViewHolder(baseHolder, row[1], row[2]);
        }
    }

    /** The group the row at position belongs to, or -1. */
    public int getGroupPositionForPosition(int position) {
        return position < 0 || isEmptyList() || position >= rowCount() ? -1 : locate(position)[1];
    }

    /** The position of the group's header, or -1 when it has none. */
    public int getPositionForGroupHeader(int groupPosition) {
        if (groupPosition < 0 || groupPosition >= getGroupCount() || !hasHeader(groupPosition)) {
            return -1;
        }
        int position = 0;
        for (int g = 0; g < groupPosition; g++) {
            position += countGroupItem(g);
        }
        return position;
    }

    public interface OnChildClickListener {
        void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition);
    }
}
