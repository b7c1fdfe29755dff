/*
 * Keeps a camera's reported recording state and settings as raw strings, and offers a few checks
 * that read them by exact string match: the sensor test, the rear-camera test and the two ACC
 * tests. Nothing is parsed or trimmed, so a value with spaces or a different case matches none of
 * them.
 */
package com.mibetro.dashcam.model;

/**
 * What a camera reports of its recording: the sensor shown ("0" front, "1" rear, "2" inside), the
 * ACC (ignition) line "1" on / "0" off, and the rear camera model attached ("" or "0" for none);
 * and the recording and parking settings in force. A value the camera does not report stays null.
 */
public class DvrState {
    /**
     * sensor, acc and backcammodel are the only fields the helper methods read; the settings
     * further down are just carried.
     */
    private String sensor;
    private String acc;
    private String backcammodel;

    /**
     * Static, so a bare sensor string can be tested without a DvrState. Only the exact text "0"
     * gives true, and null gives false.
     */
    public static boolean isFrontCamera(String sensor) {
        return "0".equals(sensor);
    }

    /**
     * Applies the static test to this object's sensor, so an unreported sensor counts as not
     * front.
     */
    public boolean isFrontCamera() {
        return isFrontCamera(sensor);
    }

    /**
     * True for any value other than null, "" and "0": for example "0" gives false and "5" gives
     * true. No other model value is checked.
     */
    public boolean supportBack() {
        return backcammodel != null && !backcammodel.isEmpty() && !"0".equals(backcammodel);
    }

    /**
     * accOn and accOff are not each other's negation: a null or unexpected acc such as "2" makes
     * both false. Code that must tell on, off and unknown apart needs to call both.
     */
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

    /**
     * These settings are stored as the camera's raw text. None is parsed, range-checked or given a
     * default, so each getter can return null.
     */
    private String backsensorrec;
    private String rearview;
    private String transparent_mode;
    private String front_resolution;
    private String inside_resolution;
    private String rear_resolution;
    private String collision_detection_sens;
    private String collision_response_strategy;
    private String parking_delaytime;
    private String parking_activity_res_strategy;
    /**
     * Kept as text like the others; unlike acc, no helper turns it into a boolean.
     */
    private String parking_on;
    private String parking_threshold;
    private String parking_entertime;

    public String getBacksensorrec() {
        return backsensorrec;
    }

    public void setBacksensorrec(String backsensorrec) {
        this.backsensorrec = backsensorrec;
    }

    public String getRearview() {
        return rearview;
    }

    public void setRearview(String rearview) {
        this.rearview = rearview;
    }

    public String getTransparent_mode() {
        return transparent_mode;
    }

    public void setTransparent_mode(String transparent_mode) {
        this.transparent_mode = transparent_mode;
    }

    public String getFront_resolution() {
        return front_resolution;
    }

    public void setFront_resolution(String front_resolution) {
        this.front_resolution = front_resolution;
    }

    public String getInside_resolution() {
        return inside_resolution;
    }

    public void setInside_resolution(String inside_resolution) {
        this.inside_resolution = inside_resolution;
    }

    public String getRear_resolution() {
        return rear_resolution;
    }

    public void setRear_resolution(String rear_resolution) {
        this.rear_resolution = rear_resolution;
    }

    public String getCollision_detection_sens() {
        return collision_detection_sens;
    }

    public void setCollision_detection_sens(String collision_detection_sens) {
        this.collision_detection_sens = collision_detection_sens;
    }

    public String getCollision_response_strategy() {
        return collision_response_strategy;
    }

    public void setCollision_response_strategy(String collision_response_strategy) {
        this.collision_response_strategy = collision_response_strategy;
    }

    public String getParking_delaytime() {
        return parking_delaytime;
    }

    public void setParking_delaytime(String parking_delaytime) {
        this.parking_delaytime = parking_delaytime;
    }

    public String getParking_activity_res_strategy() {
        return parking_activity_res_strategy;
    }

    public void setParking_activity_res_strategy(String parking_activity_res_strategy) {
        this.parking_activity_res_strategy = parking_activity_res_strategy;
    }

    public String getParking_on() {
        return parking_on;
    }

    public void setParking_on(String parking_on) {
        this.parking_on = parking_on;
    }

    public String getParking_threshold() {
        return parking_threshold;
    }

    public void setParking_threshold(String parking_threshold) {
        this.parking_threshold = parking_threshold;
    }

    public String getParking_entertime() {
        return parking_entertime;
    }

    public void setParking_entertime(String parking_entertime) {
        this.parking_entertime = parking_entertime;
    }
}
