package com.mibetro.midrive.app.model;

/**
 * The car of a user's car-service account, as the Flutter side hands it over.
 */
public class DBCarserviceAccountcar {
    private Long userId;
    private Long accountCarId;
    private String vin;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getAccountCarId() {
        return accountCarId;
    }

    public void setAccountCarId(Long accountCarId) {
        this.accountCarId = accountCarId;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }
}
