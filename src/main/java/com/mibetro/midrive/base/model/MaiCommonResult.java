package com.mibetro.midrive.base.model;

/**
 * The backend's reply envelope: an error code (0 = success), a message and the body.
 */
public class MaiCommonResult<T> {
    public int errorCode;
    public String errorMessage;
    public T resultBodyObject;

    public boolean isSuccess() {
        return errorCode == 0;
    }
}
