/*
 * Filters a folder listing down to its non-folder entries and shows each one's name as a padded
 * text row. setData is the only way to fill the list, and it clears the old rows first. As a
 * result, a null result, or one with no file list, empties the page instead of keeping what was
 * there.
 */
package com.mibetro.dashcam.ui.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mibetro.dashcam.model.FileBrowserResult;
import com.mibetro.dashcam.model.FileNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The files of one folder of the camera's card, by name.
 */
public class MediaListAdapter extends RecyclerView.Adapter<MediaListAdapter.Holder> {
    private final List<FileNode> files = new ArrayList<>();

    /** Shows the files of a listing (its sub-folders are left out). */
    public void setData(FileBrowserResult result) {
        files.clear();
        if (result != null && result.getFiles() != null) {
            for (FileNode node : result.getFiles()) {
                // For example, a listing of two folders and three files gives three rows, in the
                // listing's order.
                if (!node.isFolder()) {
                    files.add(node);
                }
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        // These padding values are raw pixels, not dp.
        text.setPadding(48, 24, 48, 24);
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ((TextView) holder.itemView).setText(files.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }
}
