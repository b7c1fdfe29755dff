package com.mibetro.dashcam.model;

import androidx.annotation.DrawableRes;

/**
 * A country whose regulatory information a model shows: its name and flag.
 */
public class RegulatoryInformationBean {
    private final String countryName;
    @DrawableRes
    private final int flag;

    public RegulatoryInformationBean(String countryName, @DrawableRes int flag) {
        this.countryName = countryName;
        this.flag = flag;
    }

    public String getCountryName() {
        return countryName;
    }

    public int getFlag() {
        return flag;
    }
}
