/*
 * Carries the session details for a P2P connection to a 4G camera, filled by its setters or from a
 * Parcel. It passes them between Android components by writing its four fields into a Parcel and
 * reading them back in the same order.
 */
package com.mibetro.dashcam.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the backend hands out for a P2P session with a 4G camera: the camera's UID, the token it
 * accepts, the P2P region, and the remote-live time left in ms (null: no limit).
 */
public class TutkToken implements Parcelable {
    private String tutkUID;
    private String tutkToken;
    private String region;
    private Long remainingTs;

    public TutkToken() {
    }

    /**
     * Reads the four values in exactly the order writeToParcel writes them; moving one without the
     * other would put the UID into the token field, and so on down the list.
     */
    protected TutkToken(Parcel in) {
        tutkUID = in.readString();
        tutkToken = in.readString();
        region = in.readString();
        // readValue pairs with writeValue, which tags the type, so a null remainingTs comes back
        // as null instead of 0.
        remainingTs = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Creator<TutkToken> CREATOR = new Creator<TutkToken>() {
        @Override
        public TutkToken createFromParcel(Parcel in) {
            return new TutkToken(in);
        }

        @Override
        public TutkToken[] newArray(int size) {
            return new TutkToken[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tutkUID);
        dest.writeString(tutkToken);
        dest.writeString(region);
        dest.writeValue(remainingTs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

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

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public Long getRemainingTs() {
        return remainingTs;
    }

    public void setRemainingTs(Long remainingTs) {
        this.remainingTs = remainingTs;
    }
}
