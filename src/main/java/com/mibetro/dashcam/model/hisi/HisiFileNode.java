package com.mibetro.dashcam.model.hisi;

/**
 * A file on a Hisi/Novatek camera: its folder, name and size in bytes.
 */
public class HisiFileNode {
    private String path;
    private String name;
    private long size;

    public long getFileSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
