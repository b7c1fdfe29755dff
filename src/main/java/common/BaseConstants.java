package common;

/**
 * Constants shared by the device modules; DashCamConstants extends it.
 */
public class BaseConstants {
    /** The label of a mode switch that is on, and of one that is off. */
    public static final String MODE_LABEL_ON = "ON";
    public static final String MODE_LABEL_OFF = "OFF";
    /** The value an Mstar camera takes for parking monitoring switched off. */
    public static final String PARK_MONITOR_SWITCH_OFF = "OFF";
}
