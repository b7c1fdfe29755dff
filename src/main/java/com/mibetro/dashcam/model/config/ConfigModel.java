package com.mibetro.dashcam.model.config;

/**
 * One model's section of the app configuration (under the model's config key).
 */
public class ConfigModel {
}
