package com.mibetro.dashcam.model.config;

/**
 * The "dashCam" section of the app configuration, shared by every model.
 */
public class DashCamConfigModel {
}
