/*
 * Keeps its own copy of the row strings and shows each one as a padded TextView built in code from
 * the activity given at construction. setRows replaces every row and redraws the whole list.
 */
package com.mibetro.dashcam.ui.adapter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a camera's BLE settings page: one line of text each.
 */
public class BleDeviceAdapter extends RecyclerView.Adapter<BleDeviceAdapter.Holder> {
    private final Activity activity;
    private final List<String> rows = new ArrayList<>();

    public BleDeviceAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * The rows are copied, so later changes to the caller's list do not show until setRows is
     * called again. The old rows are cleared before the copy.
     */
    public void setRows(List<String> rows) {
        this.rows.clear();
        this.rows.addAll(rows);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(activity);
        // These padding values are raw pixels, not dp.
        text.setPadding(48, 36, 48, 36);
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ((TextView) holder.itemView).setText(rows.get(position));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }
}
