package com.mibetro.dashcam.model.hisi;

/**
 * The attributes a Hisi/Novatek camera reports: firmware version, its clock (yyyyMMddHHmmss), the
 * versions of its e-dog and GPS data, its channel (type and module in its leading digits), its
 * device id and whether it waits for its first-use guide (guidemode "1").
 */
public class HisiDeviceAttr {
    private String softversion;
    private String devts;
    private String edogDataVersion;
    private String gpsdataversion;
    private Long devchannel;
    private String did;
    private String guidemode;

    public Long getDevchannel() {
        return devchannel;
    }

    public void setDevchannel(Long devchannel) {
        this.devchannel = devchannel;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getGuidemode() {
        return guidemode;
    }

    public void setGuidemode(String guidemode) {
        this.guidemode = guidemode;
    }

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
