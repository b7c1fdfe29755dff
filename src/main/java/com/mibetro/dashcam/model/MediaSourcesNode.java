package com.mibetro.dashcam.model;

import java.io.Serializable;

/**
 * A source of media on the camera's card: one of its folders (e.g. normal, event or parking
 * recordings), by name and path.
 */
public class MediaSourcesNode implements Serializable {
    private final String name;
    private final String path;

    public MediaSourcesNode(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
