package com.mibetro.dashcam.model.hisi;

/**
 * The attributes a Hisi/Novatek camera reports: firmware version, its clock (yyyyMMddHHmmss) and the
 * versions of its e-dog and GPS data.
 */
public class HisiDeviceAttr {
    private String softversion;
    private String devts;
    private String edogDataVersion;
    private String gpsdataversion;

    public String getSoftversion() {
        return softversion;
    }

    public void setSoftversion(String softversion) {
        this.softversion = softversion;
    }

    public String getDevts() {
        return devts;
    }

    public void setDevts(String devts) {
        this.devts = devts;
    }

    public String getEdogDataVersion() {
        return edogDataVersion;
    }

    public void setEdogDataVersion(String edogDataVersion) {
        this.edogDataVersion = edogDataVersion;
    }

    public String getGpsdataversion() {
        return gpsdataversion;
    }

    public void setGpsdataversion(String gpsdataversion) {
        this.gpsdataversion = gpsdataversion;
    }
}
