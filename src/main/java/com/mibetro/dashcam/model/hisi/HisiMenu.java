package com.mibetro.dashcam.model.hisi;

/**
 * The settings menu a Hisi/Novatek camera reports (its menu reply), under the reply's own keys; a
 * setting the camera lacks stays null. The resolution entries are lists the settings pages read.
 */
public class HisiMenu {
    private String adas_environment_lable;
    private String adas_lane_departure;
    private String adas_limber_crash;
    private String adas_limber_launch;
    private String adas_nonmotor_vehicle;
    private String adas_on;
    private String adas_people_crash;
    private String ar_navigation;
    private String audioin_mute;
    private String auto_brightness_enable;
    private String autosync_enable;
    private String back_flip_enable;
    private String back_mirror_enable;
    private String backsensorrec;
    private String battery_protection_level;
    private String bootmusic;
    private String camera_setting_enable;
    private String car_warning;
    private String collision_detection_enable;
    private String collision_detection_sens;
    private String collision_level;
    private String collision_looks_around;
    private String collision_response_strategy;
    private String dateformat;
    private String daylight_saving_time;
    private String default_duration;
    private String demist_enable;
    private String driving_reminder_enable;
    private String edog_on;
    private String edog_photo_enable;
    private String edog_ratelimit_enable;
    private String edog_roadconditions_enable;
    private String emergency_video_enable;
    private String emergency_video_sens;
    private String emgr_tone;
    private String front_flip_enable;
    private String front_mirror_enable;
    private Object front_resolution;
    private String globalmirror_type;
    private String gpstime_enable;
    private String imaging_style;
    private Object inside_resolution;
    private String internal_record_enable;
    private String irled_mode;
    private String key_volume;
    private String language_default;
    private String[] language_support;
    /** The parking record times the camera offers. */
    private String[] parking_duration;
    private String lapserec_on;
    private String latitude_mark_enable;
    private String lcdbrightness;
    private String logoshowenable;
    private String motor_boot_position;
    private String motor_parking_position;
    private String networktime_enable;
    private String nomove_autoshutdown_time;
    private String p1N0enable;
    private String parking_activity_enable;
    private String parking_activity_indicator_enable;
    private String parking_activity_res_strategy;
    private String parking_activity_sens;
    private String parking_collision_indicator_enable;
    private String parking_delaytime;
    private String parking_entertime;
    private String parking_light_enable;
    private String parking_on;
    private String parking_record_mode;
    private String parking_threshold;
    private String picture_mode;
    private String pre_record_enable;
    private Object rear_resolution;
    private String rearview;
    private String reminder_enable;
    private String remote_live_enable;
    private String resolution;
    private String restrictionboard;
    private String reversing_line_enable;
    private String satelite_position_status;
    private String screen_mode;
    private String screen_protection_mode;
    private String screen_saver_type;
    private String screenautosleep_time;
    private String screenoff_type;
    private String screensaver_time;
    private String soundenable;
    private String speed_mark_enable;
    private String speed_unit;
    private String splittime;
    private String support_device_log;
    private String takestyle_mode;
    private String time_zone;
    private String timezone;
    private String touchscreen_tones;
    private String transparent_mode;
    private Object video_format_support;
    private String videoencode;
    private String voicecontrolenable;
    private String voicecontrollanguage_default;
    private String[] voicecontrollanguage_support;
    private String voltage_threshold;
    private String volum_mute_enable;
    private String volume;
    private String volume_level;
    private String watermark_on;
    private String wdr_enable;
    private String wifi_band;
    private String wifibootenable;

    public String getAdas_environment_lable() {
        return adas_environment_lable;
    }

    public void setAdas_environment_lable(String adas_environment_lable) {
        this.adas_environment_lable = adas_environment_lable;
    }

    public String getAdas_lane_departure() {
        return adas_lane_departure;
    }

    public void setAdas_lane_departure(String adas_lane_departure) {
        this.adas_lane_departure = adas_lane_departure;
    }

    public String getAdas_limber_crash() {
        return adas_limber_crash;
    }

    public void setAdas_limber_crash(String adas_limber_crash) {
        this.adas_limber_crash = adas_limber_crash;
    }

    public String getAdas_limber_launch() {
        return adas_limber_launch;
    }

    public void setAdas_limber_launch(String adas_limber_launch) {
        this.adas_limber_launch = adas_limber_launch;
    }

    public String getAdas_nonmotor_vehicle() {
        return adas_nonmotor_vehicle;
    }

    public void setAdas_nonmotor_vehicle(String adas_nonmotor_vehicle) {
        this.adas_nonmotor_vehicle = adas_nonmotor_vehicle;
    }

    public String getAdas_on() {
        return adas_on;
    }

    public void setAdas_on(String adas_on) {
        this.adas_on = adas_on;
    }

    public String getAdas_people_crash() {
        return adas_people_crash;
    }

    public void setAdas_people_crash(String adas_people_crash) {
        this.adas_people_crash = adas_people_crash;
    }

    public String getAr_navigation() {
        return ar_navigation;
    }

    public void setAr_navigation(String ar_navigation) {
        this.ar_navigation = ar_navigation;
    }

    public String getAudioin_mute() {
        return audioin_mute;
    }

    public void setAudioin_mute(String audioin_mute) {
        this.audioin_mute = audioin_mute;
    }

    public String getAuto_brightness_enable() {
        return auto_brightness_enable;
    }

    public void setAuto_brightness_enable(String auto_brightness_enable) {
        this.auto_brightness_enable = auto_brightness_enable;
    }

    public String getAutosync_enable() {
        return autosync_enable;
    }

    public void setAutosync_enable(String autosync_enable) {
        this.autosync_enable = autosync_enable;
    }

    public String getBack_flip_enable() {
        return back_flip_enable;
    }

    public void setBack_flip_enable(String back_flip_enable) {
        this.back_flip_enable = back_flip_enable;
    }

    public String getBack_mirror_enable() {
        return back_mirror_enable;
    }

    public void setBack_mirror_enable(String back_mirror_enable) {
        this.back_mirror_enable = back_mirror_enable;
    }

    public String getBacksensorrec() {
        return backsensorrec;
    }

    public void setBacksensorrec(String backsensorrec) {
        this.backsensorrec = backsensorrec;
    }

    public String getBattery_protection_level() {
        return battery_protection_level;
    }

    public void setBattery_protection_level(String battery_protection_level) {
        this.battery_protection_level = battery_protection_level;
    }

    public String getBootmusic() {
        return bootmusic;
    }

    public void setBootmusic(String bootmusic) {
        this.bootmusic = bootmusic;
    }

    public String getCamera_setting_enable() {
        return camera_setting_enable;
    }

    public void setCamera_setting_enable(String camera_setting_enable) {
        this.camera_setting_enable = camera_setting_enable;
    }

    public String getCar_warning() {
        return car_warning;
    }

    public void setCar_warning(String car_warning) {
        this.car_warning = car_warning;
    }

    public String getCollision_detection_enable() {
        return collision_detection_enable;
    }

    public void setCollision_detection_enable(String collision_detection_enable) {
        this.collision_detection_enable = collision_detection_enable;
    }

    public String getCollision_detection_sens() {
        return collision_detection_sens;
    }

    public void setCollision_detection_sens(String collision_detection_sens) {
        this.collision_detection_sens = collision_detection_sens;
    }

    public String getCollision_level() {
        return collision_level;
    }

    public void setCollision_level(String collision_level) {
        this.collision_level = collision_level;
    }

    public String getCollision_looks_around() {
        return collision_looks_around;
    }

    public void setCollision_looks_around(String collision_looks_around) {
        this.collision_looks_around = collision_looks_around;
    }

    public String getCollision_response_strategy() {
        return collision_response_strategy;
    }

    public void setCollision_response_strategy(String collision_response_strategy) {
        this.collision_response_strategy = collision_response_strategy;
    }

    public String getDateformat() {
        return dateformat;
    }

    public void setDateformat(String dateformat) {
        this.dateformat = dateformat;
    }

    public String getDaylight_saving_time() {
        return daylight_saving_time;
    }

    public void setDaylight_saving_time(String daylight_saving_time) {
        this.daylight_saving_time = daylight_saving_time;
    }

    public String getDefault_duration() {
        return default_duration;
    }

    public void setDefault_duration(String default_duration) {
        this.default_duration = default_duration;
    }

    public String getDemist_enable() {
        return demist_enable;
    }

    public void setDemist_enable(String demist_enable) {
        this.demist_enable = demist_enable;
    }

    public String getDriving_reminder_enable() {
        return driving_reminder_enable;
    }

    public void setDriving_reminder_enable(String driving_reminder_enable) {
        this.driving_reminder_enable = driving_reminder_enable;
    }

    public String getEdog_on() {
        return edog_on;
    }

    public void setEdog_on(String edog_on) {
        this.edog_on = edog_on;
    }

    public String getEdog_photo_enable() {
        return edog_photo_enable;
    }

    public void setEdog_photo_enable(String edog_photo_enable) {
        this.edog_photo_enable = edog_photo_enable;
    }

    public String getEdog_ratelimit_enable() {
        return edog_ratelimit_enable;
    }

    public void setEdog_ratelimit_enable(String edog_ratelimit_enable) {
        this.edog_ratelimit_enable = edog_ratelimit_enable;
    }

    public String getEdog_roadconditions_enable() {
        return edog_roadconditions_enable;
    }

    public void setEdog_roadconditions_enable(String edog_roadconditions_enable) {
        this.edog_roadconditions_enable = edog_roadconditions_enable;
    }

    public String getEmergency_video_enable() {
        return emergency_video_enable;
    }

    public void setEmergency_video_enable(String emergency_video_enable) {
        this.emergency_video_enable = emergency_video_enable;
    }

    public String getEmergency_video_sens() {
        return emergency_video_sens;
    }

    public void setEmergency_video_sens(String emergency_video_sens) {
        this.emergency_video_sens = emergency_video_sens;
    }

    public String getEmgr_tone() {
        return emgr_tone;
    }

    public void setEmgr_tone(String emgr_tone) {
        this.emgr_tone = emgr_tone;
    }

    public String getFront_flip_enable() {
        return front_flip_enable;
    }

    public void setFront_flip_enable(String front_flip_enable) {
        this.front_flip_enable = front_flip_enable;
    }

    public String getFront_mirror_enable() {
        return front_mirror_enable;
    }

    public void setFront_mirror_enable(String front_mirror_enable) {
        this.front_mirror_enable = front_mirror_enable;
    }

    public Object getFront_resolution() {
        return front_resolution;
    }

    public void setFront_resolution(Object front_resolution) {
        this.front_resolution = front_resolution;
    }

    public String getGlobalmirror_type() {
        return globalmirror_type;
    }

    public void setGlobalmirror_type(String globalmirror_type) {
        this.globalmirror_type = globalmirror_type;
    }

    public String getGpstime_enable() {
        return gpstime_enable;
    }

    public void setGpstime_enable(String gpstime_enable) {
        this.gpstime_enable = gpstime_enable;
    }

    public String getImaging_style() {
        return imaging_style;
    }

    public void setImaging_style(String imaging_style) {
        this.imaging_style = imaging_style;
    }

    public Object getInside_resolution() {
        return inside_resolution;
    }

    public void setInside_resolution(Object inside_resolution) {
        this.inside_resolution = inside_resolution;
    }

    public String getInternal_record_enable() {
        return internal_record_enable;
    }

    public void setInternal_record_enable(String internal_record_enable) {
        this.internal_record_enable = internal_record_enable;
    }

    public String getIrled_mode() {
        return irled_mode;
    }

    public void setIrled_mode(String irled_mode) {
        this.irled_mode = irled_mode;
    }

    public String getKey_volume() {
        return key_volume;
    }

    public void setKey_volume(String key_volume) {
        this.key_volume = key_volume;
    }

    public String getLanguage_default() {
        return language_default;
    }

    public void setLanguage_default(String language_default) {
        this.language_default = language_default;
    }

    public String[] getLanguage_support() {
        return language_support;
    }

    public void setLanguage_support(String[] language_support) {
        this.language_support = language_support;
    }

    public String getLapserec_on() {
        return lapserec_on;
    }

    public void setLapserec_on(String lapserec_on) {
        this.lapserec_on = lapserec_on;
    }

    public String getLatitude_mark_enable() {
        return latitude_mark_enable;
    }

    public void setLatitude_mark_enable(String latitude_mark_enable) {
        this.latitude_mark_enable = latitude_mark_enable;
    }

    public String getLcdbrightness() {
        return lcdbrightness;
    }

    public void setLcdbrightness(String lcdbrightness) {
        this.lcdbrightness = lcdbrightness;
    }

    public String getLogoshowenable() {
        return logoshowenable;
    }

    public void setLogoshowenable(String logoshowenable) {
        this.logoshowenable = logoshowenable;
    }

    public String getMotor_boot_position() {
        return motor_boot_position;
    }

    public void setMotor_boot_position(String motor_boot_position) {
        this.motor_boot_position = motor_boot_position;
    }

    public String getMotor_parking_position() {
        return motor_parking_position;
    }

    public void setMotor_parking_position(String motor_parking_position) {
        this.motor_parking_position = motor_parking_position;
    }

    public String getNetworktime_enable() {
        return networktime_enable;
    }

    public void setNetworktime_enable(String networktime_enable) {
        this.networktime_enable = networktime_enable;
    }

    public String getNomove_autoshutdown_time() {
        return nomove_autoshutdown_time;
    }

    public void setNomove_autoshutdown_time(String nomove_autoshutdown_time) {
        this.nomove_autoshutdown_time = nomove_autoshutdown_time;
    }

    public String getP1N0enable() {
        return p1N0enable;
    }

    public void setP1N0enable(String p1N0enable) {
        this.p1N0enable = p1N0enable;
    }

    public String getParking_activity_enable() {
        return parking_activity_enable;
    }

    public void setParking_activity_enable(String parking_activity_enable) {
        this.parking_activity_enable = parking_activity_enable;
    }

    public String getParking_activity_indicator_enable() {
        return parking_activity_indicator_enable;
    }

    public void setParking_activity_indicator_enable(String parking_activity_indicator_enable) {
        this.parking_activity_indicator_enable = parking_activity_indicator_enable;
    }

    public String getParking_activity_res_strategy() {
        return parking_activity_res_strategy;
    }

    public void setParking_activity_res_strategy(String parking_activity_res_strategy) {
        this.parking_activity_res_strategy = parking_activity_res_strategy;
    }

    public String getParking_activity_sens() {
        return parking_activity_sens;
    }

    public void setParking_activity_sens(String parking_activity_sens) {
        this.parking_activity_sens = parking_activity_sens;
    }

    public String getParking_collision_indicator_enable() {
        return parking_collision_indicator_enable;
    }

    public void setParking_collision_indicator_enable(String parking_collision_indicator_enable) {
        this.parking_collision_indicator_enable = parking_collision_indicator_enable;
    }

    public String getParking_delaytime() {
        return parking_delaytime;
    }

    public void setParking_delaytime(String parking_delaytime) {
        this.parking_delaytime = parking_delaytime;
    }

    public String getParking_entertime() {
        return parking_entertime;
    }

    public void setParking_entertime(String parking_entertime) {
        this.parking_entertime = parking_entertime;
    }

    public String getParking_light_enable() {
        return parking_light_enable;
    }

    public void setParking_light_enable(String parking_light_enable) {
        this.parking_light_enable = parking_light_enable;
    }

    public String getParking_on() {
        return parking_on;
    }

    public void setParking_on(String parking_on) {
        this.parking_on = parking_on;
    }

    public String getParking_record_mode() {
        return parking_record_mode;
    }

    public void setParking_record_mode(String parking_record_mode) {
        this.parking_record_mode = parking_record_mode;
    }

    public String getParking_threshold() {
        return parking_threshold;
    }

    public void setParking_threshold(String parking_threshold) {
        this.parking_threshold = parking_threshold;
    }

    public String getPicture_mode() {
        return picture_mode;
    }

    public void setPicture_mode(String picture_mode) {
        this.picture_mode = picture_mode;
    }

    public String getPre_record_enable() {
        return pre_record_enable;
    }

    public void setPre_record_enable(String pre_record_enable) {
        this.pre_record_enable = pre_record_enable;
    }

    public Object getRear_resolution() {
        return rear_resolution;
    }

    public void setRear_resolution(Object rear_resolution) {
        this.rear_resolution = rear_resolution;
    }

    public String getRearview() {
        return rearview;
    }

    public void setRearview(String rearview) {
        this.rearview = rearview;
    }

    public String getReminder_enable() {
        return reminder_enable;
    }

    public void setReminder_enable(String reminder_enable) {
        this.reminder_enable = reminder_enable;
    }

    public String getRemote_live_enable() {
        return remote_live_enable;
    }

    public void setRemote_live_enable(String remote_live_enable) {
        this.remote_live_enable = remote_live_enable;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getRestrictionboard() {
        return restrictionboard;
    }

    public void setRestrictionboard(String restrictionboard) {
        this.restrictionboard = restrictionboard;
    }

    public String getReversing_line_enable() {
        return reversing_line_enable;
    }

    public void setReversing_line_enable(String reversing_line_enable) {
        this.reversing_line_enable = reversing_line_enable;
    }

    public String getSatelite_position_status() {
        return satelite_position_status;
    }

    public void setSatelite_position_status(String satelite_position_status) {
        this.satelite_position_status = satelite_position_status;
    }

    public String getScreen_mode() {
        return screen_mode;
    }

    public void setScreen_mode(String screen_mode) {
        this.screen_mode = screen_mode;
    }

    public String getScreen_protection_mode() {
        return screen_protection_mode;
    }

    public void setScreen_protection_mode(String screen_protection_mode) {
        this.screen_protection_mode = screen_protection_mode;
    }

    public String getScreen_saver_type() {
        return screen_saver_type;
    }

    public void setScreen_saver_type(String screen_saver_type) {
        this.screen_saver_type = screen_saver_type;
    }

    public String getScreenautosleep_time() {
        return screenautosleep_time;
    }

    public void setScreenautosleep_time(String screenautosleep_time) {
        this.screenautosleep_time = screenautosleep_time;
    }

    public String getScreenoff_type() {
        return screenoff_type;
    }

    public void setScreenoff_type(String screenoff_type) {
        this.screenoff_type = screenoff_type;
    }

    public String getScreensaver_time() {
        return screensaver_time;
    }

    public void setScreensaver_time(String screensaver_time) {
        this.screensaver_time = screensaver_time;
    }

    public String getSoundenable() {
        return soundenable;
    }

    public void setSoundenable(String soundenable) {
        this.soundenable = soundenable;
    }

    public String getSpeed_mark_enable() {
        return speed_mark_enable;
    }

    public void setSpeed_mark_enable(String speed_mark_enable) {
        this.speed_mark_enable = speed_mark_enable;
    }

    public String getSpeed_unit() {
        return speed_unit;
    }

    public void setSpeed_unit(String speed_unit) {
        this.speed_unit = speed_unit;
    }

    public String getSplittime() {
        return splittime;
    }

    public void setSplittime(String splittime) {
        this.splittime = splittime;
    }

    public String getSupport_device_log() {
        return support_device_log;
    }

    public void setSupport_device_log(String support_device_log) {
        this.support_device_log = support_device_log;
    }

    public String getTakestyle_mode() {
        return takestyle_mode;
    }

    public void setTakestyle_mode(String takestyle_mode) {
        this.takestyle_mode = takestyle_mode;
    }

    public String getTime_zone() {
        return time_zone;
    }

    public void setTime_zone(String time_zone) {
        this.time_zone = time_zone;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getTouchscreen_tones() {
        return touchscreen_tones;
    }

    public void setTouchscreen_tones(String touchscreen_tones) {
        this.touchscreen_tones = touchscreen_tones;
    }

    public String getTransparent_mode() {
        return transparent_mode;
    }

    public void setTransparent_mode(String transparent_mode) {
        this.transparent_mode = transparent_mode;
    }

    public Object getVideo_format_support() {
        return video_format_support;
    }

    public void setVideo_format_support(Object video_format_support) {
        this.video_format_support = video_format_support;
    }

    public String getVideoencode() {
        return videoencode;
    }

    public void setVideoencode(String videoencode) {
        this.videoencode = videoencode;
    }

    public String getVoicecontrolenable() {
        return voicecontrolenable;
    }

    public void setVoicecontrolenable(String voicecontrolenable) {
        this.voicecontrolenable = voicecontrolenable;
    }

    public String getVoicecontrollanguage_default() {
        return voicecontrollanguage_default;
    }

    public void setVoicecontrollanguage_default(String voicecontrollanguage_default) {
        this.voicecontrollanguage_default = voicecontrollanguage_default;
    }

    public String[] getVoicecontrollanguage_support() {
        return voicecontrollanguage_support;
    }

    public void setVoicecontrollanguage_support(String[] voicecontrollanguage_support) {
        this.voicecontrollanguage_support = voicecontrollanguage_support;
    }

    public String getVoltage_threshold() {
        return voltage_threshold;
    }

    public void setVoltage_threshold(String voltage_threshold) {
        this.voltage_threshold = voltage_threshold;
    }

    public String getVolum_mute_enable() {
        return volum_mute_enable;
    }

    public void setVolum_mute_enable(String volum_mute_enable) {
        this.volum_mute_enable = volum_mute_enable;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getVolume_level() {
        return volume_level;
    }

    public void setVolume_level(String volume_level) {
        this.volume_level = volume_level;
    }

    public String getWatermark_on() {
        return watermark_on;
    }

    public void setWatermark_on(String watermark_on) {
        this.watermark_on = watermark_on;
    }

    public String getWdr_enable() {
        return wdr_enable;
    }

    public void setWdr_enable(String wdr_enable) {
        this.wdr_enable = wdr_enable;
    }

    public String getWifi_band() {
        return wifi_band;
    }

    public void setWifi_band(String wifi_band) {
        this.wifi_band = wifi_band;
    }

    public String getWifibootenable() {
        return wifibootenable;
    }

    public void setWifibootenable(String wifibootenable) {
        this.wifibootenable = wifibootenable;
    }

    public String[] getParking_duration() {
        return parking_duration;
    }

    public void setParking_duration(String[] parking_duration) {
        this.parking_duration = parking_duration;
    }
}
