package com.mibetro.dashcam.model;

/**
 * The state of a camera's SD card as its status code reports it.
 */
public enum SDSTATUS {
    UNKNOW, OK, SDREADFUNC, READONLY, NONO, LOWCLASS, LOWCAP, LOWSPD, BREAKEN, ILLEGALFILE, LOWCLASS_U3, CHECKING,
    UNUSE, REINSERT, USE_LONG_TIME, LOWCAP_32
}
