package com.mibetro.midrive.app.retrofit;

import java.util.Date;

/**
 * The user backend as UserBridge uses it.
 */
public interface UserApi {
    /**
     * The date the signed-in session expires.
     */
    void setDate(Date date);
}
