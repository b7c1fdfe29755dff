package com.mibetro.midrive.volley;

import com.android.volley.NetworkError;

/**
 * The request's host name could not be resolved (no network, or a wrong host).
 */
public class UnknownHostError extends NetworkError {
    public UnknownHostError(Throwable cause) {
        super(cause);
    }
}
