package com.mibetro.dashcam.utils;

import static com.mibetro.dashcam.model.SettingMenu.*;

import android.content.Context;
import android.text.TextUtils;
import androidx.annotation.DrawableRes;

import com.alibaba.fastjson.JSON;
import com.mibetro.dashcam.R;
import com.mibetro.dashcam.model.SettingMenu;
import com.mibetro.dashcam.model.hisi.HisiDeviceAttr;
import com.mibetro.dashcam.model.hisi.HisiMenu;
import com.mibetro.midrive.base.utils.SpUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for dash cam settings; the class holds no state of its own.
 */
public class DashCamUtils {

    public static final String DVR_STATUS_KEY = "dvr_status";

    /**
     * This is an exact, case-sensitive match on the five postfixes, and any other value returns
     * false. A null argument throws NullPointerException, since a switch on a String dereferences
     * it.
     */
    private static boolean isMstarDashCam(String classPostfix) {
        switch (classPostfix) {
            case "Mai1200MstarDashCam":
            case "Mai1200MstarDashCamIntl":
            case "Mai1310MstarDashCam":
            case "Mai3500MstarDashCamIntl":
            case "Mai3500MstarDashCam":
                return true;

        }
        return false;
    }

    // Stores, as JSON under the device's key, the setting entries the device's menu supports.
    public static void uploadSupportedSettings(Context context, Long deviceId,
                                               HisiMenu hisiMenu,
                                               HisiDeviceAttr hisiDeviceAttr) {
        // This call writes nothing unless the id, the menu and the attributes are all non-null. On
        // any null, whatever was stored earlier for the device is left as it was.
        if (deviceId != null && hisiMenu != null && hisiDeviceAttr != null) {
            // Entries are appended in the order of the checks below and are never de-duplicated,
            // so the stored array can hold the same entry more than once.
            List<Object> menuList = new ArrayList<>();
            // TextUtils.isEmpty is true for both null and "", so each check tests only whether the
            // device reported the field, not its value. A field reported as "0" still adds its
            // entries. The same holds for every isEmpty check below.
            if (!TextUtils.isEmpty(hisiMenu.getReminder_enable())) {
                menuList.add(SD_FORMAT_ALERT);
            }
            if (!TextUtils.isEmpty(hisiMenu.getDriving_reminder_enable())) {
                menuList.add(PARKING_FATIGUE_DRIVING_REMINDER_SWITCH);
            }
            if (!TextUtils.isEmpty(hisiMenu.getWifibootenable())) {
                menuList.add(WIFI_SETTING);
            }
            if (!TextUtils.isEmpty(hisiMenu.getBootmusic())) {
                menuList.add(SettingMenu.BOOT_MUSIC);
            }
            if (!TextUtils.isEmpty(hisiMenu.getAudioin_mute())) {
                menuList.add(AUDIO);
                menuList.add(AUDIO_N);
                menuList.add(AUDIO_ROUTE);
            }
            if (!TextUtils.isEmpty(hisiMenu.getScreenautosleep_time())) {
                menuList.add(SCREEN_POWER_DOWN_TIME);
            }
            // Either field alone turns on the whole G-sensor group. emergency_video_enable also
            // adds GSENSOR_TOTAL_SWITCH further down, so one field can feed several groups.
            if (!TextUtils.isEmpty(hisiMenu.getCollision_level()) || !TextUtils.isEmpty(hisiMenu.getEmergency_video_enable())) {
                menuList.add(GSENSOR);
                menuList.add(GSENSOR_N);
                menuList.add(GSENSOR_4);
                menuList.add(GSENSOR_ROUTE);
                menuList.add(GSENSOR_COMMON_SENSITIVITY);
            }
            // Any one of the three volume fields adds VOLUME and VOLUME_4. volum_mute_enable and
            // volume_level each add further entries of their own below.
            if (!TextUtils.isEmpty(hisiMenu.getVolume()) || !TextUtils.isEmpty(hisiMenu.getVolum_mute_enable()) || !TextUtils.isEmpty(hisiMenu.getVolume_level())) {
                menuList.add(VOLUME);
                menuList.add(VOLUME_4);
            }
            if (!TextUtils.isEmpty(hisiMenu.getParking_on())) {
                menuList.add(PARK_MONITORING);
                menuList.add(PARK_MONITORING_3);
                menuList.add(PARK_MONITORING_ROUTE);
            }
            if (!TextUtils.isEmpty(hisiMenu.getLapserec_on())) {
                menuList.add(TIME_LAPSE);
                menuList.add(TIME_LAPSE_ROUTE);
                menuList.add(TIME_LAPSE_TOTAL_SWITCH);
            }
            if (!TextUtils.isEmpty(hisiMenu.getAdas_on())) {
                menuList.add(ADAS);
                menuList.add(ADAS_ROUTE);
                menuList.add(ADAS_ROUTE_REDESIGN);
            }
            if (!TextUtils.isEmpty(hisiMenu.getAdas_environment_lable())) {
                menuList.add(ADAS_DISPLAY);
            }
            if (!TextUtils.isEmpty(hisiMenu.getAdas_limber_launch())) {
                menuList.add(ADAS_LIMBER_LAUNCH);
            }
            if (!TextUtils.isEmpty(hisiMenu.getAdas_lane_departure())) {
                menuList.add(ADAS_LANE_DEPARTURE);
            }
            if (!TextUtils.isEmpty(hisiMenu.getAdas_limber_crash())) {
                menuList.add(ADAS_LIMBER_CRASH);
            }
            if (!TextUtils.isEmpty(hisiMenu.getEdog_on())) {
                menuList.add(ELECTRONIC_DOG);
                menuList.add(ELECTRONIC_DOG_ROUTE);
                menuList.add(CLOUD_ELECTRONIC_DOG);
                menuList.add(CLOUD_ELECTRONIC_DOG_ROUTE);
            }
            if (!TextUtils.isEmpty(hisiMenu.getEdog_photo_enable())) {
                menuList.add(ELECTRONIC_DOG_PHOTO);
                menuList.add(CLOUD_ELECTRONIC_DOG_EYE);
            }
            if (!TextUtils.isEmpty(hisiMenu.getEdog_ratelimit_enable())) {
                menuList.add(ELECTRONIC_DOG_RATELIMIT);
                menuList.add(CLOUD_ELECTRONIC_DOG_ROAD_FACILITY);
            }
            if (!TextUtils.isEmpty(hisiMenu.getEdog_roadconditions_enable())) {
                menuList.add(CLOUD_ELECTRONIC_DOG_ROAD_CONDITION);
            }
            if (!TextUtils.isEmpty(hisiMenu.getP1N0enable())) {
                menuList.add(P1N);
                menuList.add(P1N_N);
                menuList.add(P1N_ROUTE);
            }
            if (!TextUtils.isEmpty(hisiMenu.getVoicecontrolenable())) {
                menuList.add(VOICE_CONTROL);
                menuList.add(VOICE_CONTROL_2);
                menuList.add(VOICE_CONTROL_ROUTE);
            }
            if (!TextUtils.isEmpty(hisiMenu.getRearview())) {
                menuList.add(REARVIEW);
            }
            if (!TextUtils.isEmpty(hisiMenu.getBacksensorrec())) {
                menuList.add(BACKSENSORREC);
            }
            if (!TextUtils.isEmpty(hisiMenu.getSplittime())) {
                menuList.add(RECORD_TIME);
            }
            if (!TextUtils.isEmpty(hisiMenu.getWdr_enable())) {
                menuList.add(WDR);
                menuList.add(WDR_ROUTE);
                menuList.add(HDR_ROUTE);
            }
            if (!TextUtils.isEmpty(hisiMenu.getCar_warning())) {
                menuList.add(FATIGUE_DRIVING);
            }
            // Either field alone adds all five entry-time entries.
            if (!TextUtils.isEmpty(hisiMenu.getParking_entertime()) || !TextUtils.isEmpty(hisiMenu.getNomove_autoshutdown_time())) {
                menuList.add(PARK_MONITOR_ENTERTIME);
                menuList.add(PARK_MONITOR_ENTERTIME_4);
                menuList.add(PARK_MONITOR_ENTERTIME_NO_OFF);
                menuList.add(PARK_MONITOR_ENTERTIME_ROUTE);
                menuList.add(PARK_MONITOR_ENTERTIME_ROUTE_REDESIGN);
            }
            // Either field adds the threshold group. collision_detection_enable also adds
            // PARK_MONITOR_TOTAL_SWITCH below.
            if (!TextUtils.isEmpty(hisiMenu.getParking_threshold()) || !TextUtils.isEmpty(hisiMenu.getCollision_detection_enable())) {
                menuList.add(PARK_MONITOR_THRESHOLD);
                menuList.add(PARK_MONITOR_THRESHOLD_2);
                menuList.add(PARK_MONITOR_THRESHOLD_4);
                menuList.add(PARK_MONITOR_THRESHOLD_ROUTE);
            }
            // Unlike the string fields, this needs a non-null default and a support array with at
            // least one element. An empty array leaves VOICE_LANGUAGE out even when a default is
            // set. Once the default is non-null, the support array must be non-null too, since its
            // length is read directly.
            if (hisiMenu.getLanguage_default() != null && hisiMenu.getLanguage_support().length > 0) {
                menuList.add(VOICE_LANGUAGE);
            }
            // The voice-control language pair follows the same rule and drives LANGUAGE_SELECT.
            if (hisiMenu.getVoicecontrollanguage_default() != null && hisiMenu.getVoicecontrollanguage_support().length > 0) {
                menuList.add(LANGUAGE_SELECT);
            }
            if (!TextUtils.isEmpty(hisiMenu.getLcdbrightness())) {
                menuList.add(SCREEN_BRIGHTLNESS);
            }
            if (!TextUtils.isEmpty(hisiMenu.getScreensaver_time())) {
                menuList.add(SCREEN_SAVER);
            }
            if (!TextUtils.isEmpty(hisiMenu.getLogoshowenable())) {
                menuList.add(LOGO_WATER_MARK);
            }
            if (!TextUtils.isEmpty(hisiMenu.getTimezone())) {
                menuList.add(TIME_ZONE);
            }
            if (!TextUtils.isEmpty(hisiMenu.getWatermark_on())) {
                menuList.add(SPEED_WATERMARK);
                menuList.add(SPEED_WATERMARK_ROUTE);
                menuList.add(SPEED_WATERMARK_ROUTE_REDESIGN);
            }
            if (!TextUtils.isEmpty(hisiMenu.getVideoencode())) {
                menuList.add(VIDEO_CODE);
                menuList.add(VIDEO_CODE_ROUTE);
            }
            if (!TextUtils.isEmpty(hisiMenu.getResolution())) {
                menuList.add(VIDEO_RESOLUTION);
                menuList.add(VIDEO_RESOLUTION_AND_FPS);
            }
            if (!TextUtils.isEmpty(hisiMenu.getDateformat())) {
                menuList.add(SettingMenu.DATEFORMAT);
            }
            if (!TextUtils.isEmpty(hisiMenu.getAdas_people_crash())) {
                menuList.add(ADAS_PEDESTRIAN_COLLISION);
            }
            if (!TextUtils.isEmpty(hisiMenu.getAdas_nonmotor_vehicle())) {
                menuList.add(ADAS_RIDER_COLLISION);
            }
            if (!TextUtils.isEmpty(hisiMenu.getMotor_boot_position())) {
                menuList.add(PTZ);
            }
            if (!TextUtils.isEmpty(hisiMenu.getMotor_parking_position())) {
                menuList.add(PTZ_WATCH);
            }

            // SCREEN_STANDBY_MODE_ROUTE is also added by screen_saver_type below, so it appears
            // twice when both fields are reported.
            if (!TextUtils.isEmpty(hisiMenu.getScreenoff_type())) {
                menuList.add(SCREEN_STANDBY_MODE);
                menuList.add(SCREEN_STANDBY_MODE_NEW);
                menuList.add(SCREEN_STANDBY_MODE_ROUTE);
            }
            //屏保2款
            if (!TextUtils.isEmpty(hisiMenu.getScreen_saver_type())) {
                menuList.add(SCREEN_STANDBY_MODE_2);
                menuList.add(SCREEN_STANDBY_MODE_ROUTE);
                menuList.add(SCREEN_STANDBY_MODE_3);
            }
            if (!TextUtils.isEmpty(hisiMenu.getSupport_device_log())) {
                menuList.add(GET_LOG);
            }
            if (!TextUtils.isEmpty(hisiMenu.getAr_navigation())) {
                menuList.add(AR_NAVIGATION);
            }
            if (!TextUtils.isEmpty(hisiMenu.getSpeed_unit())) {
                menuList.add(SPEEDUNIT);
            }
            if (!TextUtils.isEmpty(hisiMenu.getSoundenable())) {
                menuList.add(SOUNDENABLE);
                menuList.add(TURN_ON_OFF_ALERT_ROUTE);
                menuList.add(TURN_ON_OFF_ALERT);
            }
            // Either field alone adds the crash response strategy entry.
            if (!TextUtils.isEmpty(hisiMenu.getCollision_response_strategy()) || !TextUtils.isEmpty(hisiMenu.getParking_delaytime())) {
                menuList.add(CRASH_RESPONSE_STRATEGY);
            }
            if (!TextUtils.isEmpty(hisiMenu.getGpstime_enable())) {
                menuList.add(SYSTEMTIME_BY_GPS);
            }
            if (!TextUtils.isEmpty(hisiMenu.getNetworktime_enable())) {
                menuList.add(SYSTEMTIME_BY_INTERNET);
            }
            if (!TextUtils.isEmpty(hisiMenu.getParking_activity_enable())) {
                menuList.add(EVENT_DETECTION);
                menuList.add(EVENT_DETECTION_ROUTE);
            }
            if (!TextUtils.isEmpty(hisiMenu.getParking_light_enable())) {
                menuList.add(MONITOR_LIGHT);
                menuList.add(MONITOR_LIGHT_ROUTE);
            }
            if (!TextUtils.isEmpty(hisiMenu.getRestrictionboard())) {
                menuList.add(SPEED_LIMIT_LABELS_REMIND);
            }
            //emergency_video
            if (!TextUtils.isEmpty(hisiMenu.getEmergency_video_enable())) {
                menuList.add(GSENSOR_TOTAL_SWITCH);
            }
            // GSENSOR_COMMON_SENSITIVITY is also added by the collision_level /
            // emergency_video_enable group, so it can appear twice.
            if (!TextUtils.isEmpty(hisiMenu.getEmergency_video_sens())) {
                menuList.add(GSENSOR_COMMON_SENSITIVITY);
                menuList.add(GSENSOR_COMMON_FIVE_SENSITIVITY);
            }
            //volum_mute_enable
            if (!TextUtils.isEmpty(hisiMenu.getVolum_mute_enable())) {
                menuList.add(VOLUME_ROUTE);
                menuList.add(VOLUME_SWITCH);

            }
            //volume_level
            if (!TextUtils.isEmpty(hisiMenu.getVolume_level())) {
                menuList.add(VOLUME_SENS);
                menuList.add(VOLUME_SENS_NEW);

            }
            //collision_detection_enable
            if (!TextUtils.isEmpty(hisiMenu.getCollision_detection_enable())) {
                menuList.add(PARK_MONITOR_TOTAL_SWITCH);
            }
            //pre_record_enable
            if (!TextUtils.isEmpty(hisiMenu.getPre_record_enable())) {
                menuList.add(PARK_MONITOR_PRERECORD_SWITCH);
            }
            //collision_detection_sens
            if (!TextUtils.isEmpty(hisiMenu.getCollision_detection_sens())) {
                menuList.add(PARK_MONITOR_COMMON_SENSITIVITY);
                menuList.add(PARK_MONITOR_COMMON_SENSITIVITY_MAX);
            }
            //key_volume
            if (!TextUtils.isEmpty(hisiMenu.getKey_volume())) {
                menuList.add(BUTTON_VOICE);
            }
            //voltage_threshold
            if (!TextUtils.isEmpty(hisiMenu.getVoltage_threshold())) {
                menuList.add(VOLTAGE_PROTECT_ROUTE);
                menuList.add(VOLTAGE_PROTECT);
                menuList.add(VOLTAGE_PROTECT_CLONED);
            }
            //battery_protection_level
            if (!TextUtils.isEmpty(hisiMenu.getBattery_protection_level())) {
                menuList.add(VOLTAGE_PROTECT_NINE_ROUTE);
                menuList.add(VOLTAGE_PROTECT_NINE);
            }
            //imaging_style
            if (!TextUtils.isEmpty(hisiMenu.getImaging_style())) {
                menuList.add(IMAGE_FORMATION_STYLE_ROUTE);
                menuList.add(IMAGE_FORMATION_STYLE);
            }
            //satelite_position_status
            if (!TextUtils.isEmpty(hisiMenu.getSatelite_position_status())) {
                menuList.add(SATELLITE_POS_STATUS_ROUTE);
            }
            //parking_activity_enable
            if (!TextUtils.isEmpty(hisiMenu.getParking_activity_enable())) {
                menuList.add(EVNET_DETECT_TOTAL_SWITCH);
            }
            //parking_activity_sens
            if (!TextUtils.isEmpty(hisiMenu.getParking_activity_sens())) {
                menuList.add(EVNET_DETECT_COMMON_SENSITIVITY);
                menuList.add(EVNET_DETECT_COMMON_FOUR_SENSITIVITY);
                menuList.add(EVNET_DETECT_COMMON_FIVE_SENSITIVITY);
            }
            //parking_activity_res_strategy
            if (!TextUtils.isEmpty(hisiMenu.getParking_activity_res_strategy())) {
                menuList.add(PARKING_ACTIVITY_RESPONSE_STRATEGY);
            }
            //takestyle_mode
            if (!TextUtils.isEmpty(hisiMenu.getTakestyle_mode())) {
                menuList.add(PHOTO_STYLE_CHOICE);
            }
            //screen_protection_mode
            if (!TextUtils.isEmpty(hisiMenu.getScreen_protection_mode())) {
                menuList.add(SCREEN_STANDBY_MODE2_CHOICE);
                menuList.add(SCREEN_PROTECTION_MODE_CHOICE);
            }
            //camera_setting_enable
            if (!TextUtils.isEmpty(hisiMenu.getCamera_setting_enable()) && hasMirrorOrFlipSetting(hisiMenu)) {
                menuList.add(ROTATE_PLAY_STREAM_ROUTE);
            }
            //demist_enable
            if (!TextUtils.isEmpty(hisiMenu.getDemist_enable())) {
                menuList.add(DEMIST_CHOICE);
            }
            //speed_mark_enable
            if (!TextUtils.isEmpty(hisiMenu.getSpeed_mark_enable())) {
                menuList.add(SPEED_MARK_CHOICE);
            }
            //latitude_mark_enable
            if (!TextUtils.isEmpty(hisiMenu.getLatitude_mark_enable())) {
                menuList.add(LATITUDE_MARK_CHOICE);
            }
            //demist_enable
            if (!TextUtils.isEmpty(hisiMenu.getDemist_enable())) {
                menuList.add(DEMIST_CHOICE);
            }
            //default_duration
            if (!TextUtils.isEmpty(hisiMenu.getDefault_duration())) {
                menuList.add(PARK_MONITOR_RECORD_TIME);
            }
            //remote_live_enable
            if (!TextUtils.isEmpty(hisiMenu.getRemote_live_enable())) {
                menuList.add(BOOT_UP_ALLOW_P2P_ROUTE);
                menuList.add(BOOT_UP_ALLOW_P2P_CHOICE);
            }
            //wifi_band
            if (!TextUtils.isEmpty(hisiMenu.getWifi_band())) {
                menuList.add(WIFI_BAND);
            }

            //internal_record_enable
            if (!TextUtils.isEmpty(hisiMenu.getInternal_record_enable())) {
                menuList.add(INTERNAL_RECORD_SWITCH);
            }
            //picture_mode
            if (!TextUtils.isEmpty(hisiMenu.getPicture_mode())) {
                menuList.add(PICTURE_MODE);
                menuList.add(PICTURE_MODE_SWITCH);
                menuList.add(PICTURE_MODE_DISPLAY);
            }
            //irled_mode
            if (!TextUtils.isEmpty(hisiMenu.getIrled_mode())) {
                menuList.add(IRLED_MODE);
                menuList.add(IRLED_MODE_SWITCH);
            }
            // demist_enable also drives the picture-quality entries. transparent_mode below adds
            // PICTURE_QUALITY again, so it is listed twice when both are reported.
            if (!TextUtils.isEmpty(hisiMenu.getDemist_enable())) {
                menuList.add(PICTURE_QUALITY);
                menuList.add(FRONT_DEMIST_MODE);
            }
            if (!TextUtils.isEmpty(hisiMenu.getTransparent_mode())) {
                menuList.add(PICTURE_QUALITY);
                menuList.add(REAR_TRANSPARENT_MODE);
            }

            // These are plain null checks, so any non-null value counts as present. All three must
            // be present for the new resolution entries, while REAR_CAMERA below depends on
            // rear_resolution alone.
            if (hisiMenu.getVideo_format_support() != null && hisiMenu.getFront_resolution() != null && hisiMenu.getInside_resolution() != null) {
                menuList.add(VIDEO_RESOLUTION_AND_FPS_NEW);
                menuList.add(FRONT_CAMERA);
                menuList.add(INNER_CAMERA);
            }
            if (hisiMenu.getRear_resolution() != null) {
                menuList.add(REAR_CAMERA);
            }

            //时区设置
            if (!TextUtils.isEmpty(hisiMenu.getTime_zone())) {
                menuList.add(SYSTEMTIME_BY_TIMEZONE);
            }
            //夏令时
            if (!TextUtils.isEmpty(hisiMenu.getDaylight_saving_time())) {
                menuList.add(SYSTEMTIME_BY_SUMMER_HOURS);
            }
            //轨迹入口
            if (!TextUtils.isEmpty(hisiDeviceAttr.getGpsdataversion())) {
                menuList.add(WHEELPATH_ENTRANCE);
            }
            //parking_record_mode
            if (!TextUtils.isEmpty(hisiMenu.getParking_record_mode())) {
                menuList.add(PARK_RECORD_MODE);
                menuList.add(LAPSE_RECORD_MODE);
            }
            //emgr_tone
            if (!TextUtils.isEmpty(hisiMenu.getEmgr_tone())) {
                menuList.add(EMERGENCY_VIDEO_ALERT_SOUND);
            }
            //parking_collision_indicator_enable
            if (!TextUtils.isEmpty(hisiMenu.getParking_collision_indicator_enable())) {
                menuList.add(COllISION_PILOT_LAMP);
            }
            //parking_activity_indicator_enable
            if (!TextUtils.isEmpty(hisiMenu.getParking_activity_indicator_enable())) {
                menuList.add(ACTIVITY_PILOT_LAMP);
            }

            if (!TextUtils.isEmpty(hisiMenu.getCollision_looks_around())) {
                menuList.add(CAMERA_SURROUND_VIEW);
            }

            if (!TextUtils.isEmpty(hisiMenu.getAuto_brightness_enable())) {
                menuList.add(AUTO_BRIGHTNESS_ADJUST);
            }

            if (!TextUtils.isEmpty(hisiMenu.getReversing_line_enable())) {
                menuList.add(REVERSE_ASSIST_LINE);
            }
            if (!TextUtils.isEmpty(hisiMenu.getGlobalmirror_type())) {
                menuList.add(SettingMenu.MIRROR_MODE);
            }
            if (!TextUtils.isEmpty(hisiMenu.getTouchscreen_tones())) {
                menuList.add(SettingMenu.TOUCH_SCREEN_VOICE);
            }

            // These 18 entries are added for every device whatever its menu reports. With only
            // adas_on="1" and bootmusic="0" reported, the list is BOOT_MUSIC, ADAS, ADAS_ROUTE and
            // ADAS_ROUTE_REDESIGN, followed by these 18: 22 entries in all. A menu with no fields
            // set yields just the 18.
            menuList.add(SYSTEMTIME);
            menuList.add(SYSTEMTIME_ROUTE);
            menuList.add(VIDEO_SETTING);
            menuList.add(SettingMenu.WIFI_SETTING_ROUTE);
            menuList.add(SET_WIFI_PASSPORT);
            menuList.add(SET_WIFI_PASSPORT_REDESIGN);
            menuList.add(SD_FORMAT);
            menuList.add(SettingMenu.RESET);
            menuList.add(SettingMenu.ABOUT);
            menuList.add(ADVANCED_SETTING);
            menuList.add(ADAS_ALERT);
            menuList.add(ELECTRONIC_DOG_ALERT);
            menuList.add(ELECTRONIC_DOG_CACHE_PROVINCE);
            menuList.add(ADAS_CAMERA_LENS_CALIBRATION);
            menuList.add(ADAS_ALERT_REDESIGN);
            menuList.add(AUTO_SYNC_WHEELPATH);
            menuList.add(SYNC_WHEELPATH_IMMEDIATELY);
            menuList.add(DETECT_CRASH_ROUTE);

            // The whole list is serialized into a single JSON array string.
            String menuStr = JSON.toJSONString(menuList);
            // The key is longToString(deviceId), so each device id has its own stored list.
            SpUtils.putString(context, longToString(deviceId), menuStr);
        }
    }

    @DrawableRes
    public static int getAddSensorIcon() {
        // The ex-sensor icon is used when isNotSpecialPlatform() is true, and the plain sensor
        // icon otherwise.
        return isNotSpecialPlatform() ? R.mipmap.dc_ic_add_ex_sensor_id : R.mipmap.dc_ic_add_sensor_id;
    }

}
