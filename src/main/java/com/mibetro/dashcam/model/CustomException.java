package com.mibetro.dashcam.model;

/**
 * A failure with the camera's or backend's error code.
 */
public class CustomException extends Exception {
    private final int code;

    public CustomException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
