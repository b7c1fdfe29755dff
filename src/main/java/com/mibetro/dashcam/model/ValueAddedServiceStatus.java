package com.mibetro.dashcam.model;

/**
 * Whether the user's paid service of one type is active.
 */
public class ValueAddedServiceStatus {
    private boolean active;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
