package com.mibetro.dashcam.model;

import java.io.Serializable;

/**
 * The P2P identity of a 4G camera and the token that lets the app reach it, as the backend hands
 * them out for remote live view.
 */
public class TutkToken implements Serializable {
    private String tutkUID;
    private String tutkToken;

    public String getTutkUID() {
        return tutkUID;
    }

    public void setTutkUID(String tutkUID) {
        this.tutkUID = tutkUID;
    }

    public String getTutkToken() {
        return tutkToken;
    }

    public void setTutkToken(String tutkToken) {
        this.tutkToken = tutkToken;
    }
}
