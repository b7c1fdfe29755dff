package com.mibetro.midrive.app.retrofit;

/**
 * How the API client talks to the backend: its time limit per request.
 */
public class ApiConfig {
    public long timeoutSeconds = 15;
}
