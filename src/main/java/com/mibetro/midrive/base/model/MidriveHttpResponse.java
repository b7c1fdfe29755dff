package com.mibetro.midrive.base.model;

/**
 * The envelope of every backend answer: errorCode 0 is success, else errorMessage tells why.
 */
public class MidriveHttpResponse {
    private int errorCode;
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean isError() {
        return errorCode != 0;
    }
}
