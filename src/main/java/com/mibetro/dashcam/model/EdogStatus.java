package com.mibetro.dashcam.model;

/**
 * One e-dog (speed camera) data package: its id and type, the download state the app keeps, and its
 * name, version and address as the backend lists them.
 */
public class EdogStatus {
    private String id;
    private int type;
    private int state;
    private String name;
    private String version;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
