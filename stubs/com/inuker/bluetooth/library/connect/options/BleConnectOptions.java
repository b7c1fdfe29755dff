/*
 * Stand-in for BluetoothKit's (com.inuker.bluetooth:library, not served) connect options: how
 * how often and how long to try connecting (services are found at once here).
 */
package com.inuker.bluetooth.library.connect.options;

/**
 * Builder copies the connect retry count and timeout into immutable options; unlike BluetoothKit,
 * the service-discovery setters here drop their argument.
 */
public class BleConnectOptions {
    private final int connectRetry;
    private final int connectTimeout;

    private BleConnectOptions(Builder builder) {
        connectRetry = builder.connectRetry;
        connectTimeout = builder.connectTimeout;
    }

    public int getConnectRetry() {
        return connectRetry;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public static class Builder {
        private int connectRetry;
        private int connectTimeout = 30000;

        public Builder setConnectRetry(int retry) {
            connectRetry = retry;
            return this;
        }

        public Builder setConnectTimeout(int timeout) {
            connectTimeout = timeout;
            return this;
        }

        public Builder setServiceDiscoverRetry(int retry) {
            return this;
        }

        public Builder setServiceDiscoverTimeout(int timeout) {
            return this;
        }

        public BleConnectOptions build() {
            return new BleConnectOptions(this);
        }
    }
}
