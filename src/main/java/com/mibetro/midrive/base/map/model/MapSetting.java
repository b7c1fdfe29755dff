package com.mibetro.midrive.base.map.model;

/**
 * How trips are shown on the map: the map type (0 hidden map, 1 standard, 2 satellite), whether
 * the km markers are shown (the settings switch), and the length of the replay video as a step of
 * STEP_SECONDS. Saved as JSON by MapSettingManager.
 */
public class MapSetting {
    public static final int[] STEP_SECONDS = {10, 15, 20};
    private int mapType = 1;
    private boolean enabled = true;
    private boolean trafficEnabled;
    private int step;

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isKmMarkerHidden() {
        return !enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    /**
     * Seconds the track animation plays.
     */
    public int getAnimDuration() {
        return STEP_SECONDS[Math.max(0, Math.min(step, STEP_SECONDS.length - 1))];
    }

    /**
     * Seconds a replay recording runs: the animation plus one second of the finished track.
     */
    public int getRecordDuration() {
        return getAnimDuration() + 1;
    }
}
