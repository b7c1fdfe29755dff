package com.mibetro.dashcam.model;

/**
 * An entry of a folder on the camera's card: a file (name, folder, size) or a sub-folder.
 */
public class FileNode {
    /** Which files a listing asks for. */
    public enum Format {
        all
    }

    private String name;
    private String path;
    private long size;
    private boolean folder;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isFolder() {
        return folder;
    }

    public void setFolder(boolean folder) {
        this.folder = folder;
    }
}
