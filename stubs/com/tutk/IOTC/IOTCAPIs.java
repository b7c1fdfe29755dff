/*
 * Stand-in for the session module of the TUTK P2P SDK (com.tutk.IOTC.IOTCAPIs), which can't be had.
 * Only the members the app calls; sessions are kept by the one camera that TutkCamera plays.
 */
package com.tutk.IOTC;

public class IOTCAPIs {
    public static final int IOTC_ER_INVALID_SID = -14;
    public static final int IOTC_ER_CAN_NOT_FIND_DEVICE = -19;
    public static final int IOTC_ER_SESSION_CLOSE_BY_REMOTE = -22;

    public static int IOTC_Initialize2(int udpPort) {
        TutkCamera.call("IOTC_Initialize2");
        return 0;
    }

    public static int IOTC_DeInitialize() {
        TutkCamera.call("IOTC_DeInitialize");
        return 0;
    }

    public static int IOTC_Get_SessionID() {
        return TutkCamera.newSession();
    }

    /** The session id once the device with this UID answers, or an IOTC error. */
    public static int IOTC_Connect_ByUID_Parallel(String uid, int sid) {
        return TutkCamera.connect(uid, sid);
    }

    /** 0 while the session is up, IOTC_ER_SESSION_CLOSE_BY_REMOTE after the camera closed it. */
    public static int IOTC_Session_Check(int sid, St_SInfo info) {
        return TutkCamera.checkSession(sid);
    }

    public static void IOTC_Session_Close(int sid) {
        TutkCamera.closeSession(sid);
    }
}
