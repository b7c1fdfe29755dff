/*
 * Stand-in for the TUTK P2P SDK's AV client start output (com.tutk.IOTC), which can't be had; the app
 * reads none of its fields.
 */
package com.tutk.IOTC;

public class St_AVClientStartOutConfig {
}
