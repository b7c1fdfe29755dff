package com.mibetro.dashcam.model;

/**
 * What a camera reports of its recording: the sensor shown ("0" front, "1" rear, "2" inside), the
 * ACC (ignition) line "1" on / "0" off, and the rear camera model attached ("" or "0" for none).
 */
public class DvrState {
    private String sensor;
    private String acc;
    private String backcammodel;

    public static boolean isFrontCamera(String sensor) {
        return "0".equals(sensor);
    }

    public boolean isFrontCamera() {
        return isFrontCamera(sensor);
    }

    public boolean supportBack() {
        return backcammodel != null && !backcammodel.isEmpty() && !"0".equals(backcammodel);
    }

    public boolean accOn() {
        return "1".equals(acc);
    }

    public boolean accOff() {
        return "0".equals(acc);
    }

    public String getSensor() {
        return sensor;
    }

    public void setSensor(String sensor) {
        this.sensor = sensor;
    }

    public String getAcc() {
        return acc;
    }

    public void setAcc(String acc) {
        this.acc = acc;
    }

    public String getBackcammodel() {
        return backcammodel;
    }

    public void setBackcammodel(String backcammodel) {
        this.backcammodel = backcammodel;
    }
}
