package com.mibetro.dashcam.model.hisi;

/**
 * A file on a Hisi/Novatek camera: its folder and name.
 */
public class HisiFileNode {
    private String path;
    private String name;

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
