package com.mibetro.dashcam.model.hisi;

/**
 * A pan/tilt camera's head: its angle, the largest angle it turns to, and how it is mounted
 * (gsensor_status 1 or 2, which turn the same direction opposite ways).
 */
public class PTZAngle {
    private float current_angle;
    private float angle_max;
    private int gsensor_status;

    public float getCurrent_angle() {
        return current_angle;
    }

    public void setCurrent_angle(float current_angle) {
        this.current_angle = current_angle;
    }

    public float getAngle_max() {
        return angle_max;
    }

    public void setAngle_max(float angle_max) {
        this.angle_max = angle_max;
    }

    public int getGsensor_status() {
        return gsensor_status;
    }

    public void setGsensor_status(int gsensor_status) {
        this.gsensor_status = gsensor_status;
    }
}
