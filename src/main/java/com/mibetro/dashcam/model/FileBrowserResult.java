package com.mibetro.dashcam.model;

import java.util.List;

/**
 * One page of a folder's listing on the camera: its entries and how many the folder has in all.
 */
public class FileBrowserResult {
    private int amount;
    private List<FileNode> files;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public List<FileNode> getFiles() {
        return files;
    }

    public void setFiles(List<FileNode> files) {
        this.files = files;
    }
}
