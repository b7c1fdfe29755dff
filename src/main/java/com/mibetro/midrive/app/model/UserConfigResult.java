package com.mibetro.midrive.app.model;

import java.util.List;

/**
 * The signed-in user's configuration from the backend: the device modules the user tries in beta.
 */
public class UserConfigResult {
    public List<BetaDeviceModule> betaDeviceModuleList;

    public static class BetaDeviceModule {
        public int deviceType;
        public int deviceModule;
    }
}
