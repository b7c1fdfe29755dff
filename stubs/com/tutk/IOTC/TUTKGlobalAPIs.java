/*
 * Stand-in for the global settings of the TUTK P2P SDK (com.tutk.IOTC.TUTKGlobalAPIs), which can't be
 * had; the region goes to the camera that TutkCamera plays.
 */
package com.tutk.IOTC;

public class TUTKGlobalAPIs {
    public static int TUTK_SDK_Set_Region_Code(String region) {
        TutkCamera.setRegion(region);
        return 0;
    }
}
