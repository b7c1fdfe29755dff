/*
 * Stand-in for the TUTK P2P SDK's session info (com.tutk.IOTC), which can't be had; the app only
 * passes it to IOTC_Session_Check and reads none of its fields.
 */
package com.tutk.IOTC;

public class St_SInfo {
}
