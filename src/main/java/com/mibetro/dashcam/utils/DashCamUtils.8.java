package com.mibetro.dashcam.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import com.mibetro.dashcam.DashCam;
import com.mibetro.dashcam.R;
import com.mibetro.dashcam.model.MenuSettings;
import com.mibetro.dashcam.model.SettingMenu;
import com.mibetro.dashcam.model.hisi.HisiMenu;
import com.mibetro.dashcam.protobuf.nano.DashcamProtos;
import com.mibetro.dashcam.protobuf.nano.SettingMenuProtos;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.utils.ActivityNavigator;
import com.mibetro.midrive.base.utils.SpUtils;

public class DashCamUtils {

    /**
     * Looks up the current value of one setting menu. A non-null HisiMenu always takes precedence
     * over MenuSettings. MenuSettings is read only when the HisiMenu is null. Returns null when
     * both sources are null.
     */
    public static Object getMenuValue(SettingMenu settingMenu, HisiMenu settings, MenuSettings gpsSettings) {

        if (settings == null && gpsSettings == null) {
            return null;
        }

        // This menu is handled before the switch because a missing device value falls back to the
        // locally stored preference, which defaults to false. The fallback is used when the
        // HisiMenu is null or its autosync value is empty.
        if (settingMenu == SettingMenu.AUTO_SYNC_WHEELPATH) {
            if (settings == null || TextUtils.isEmpty(settings.getAutosync_enable())) {
                boolean finalVal = (Boolean) SpUtils.get(BaseApplication.getContext(), "com.mibetro.dashcam.auto_synchronize", Boolean.FALSE);
                // The stored flag is written in the form of the active source: "1"/"0" when a
                // HisiMenu is present, and "ON"/"OFF" when only MenuSettings is available.
                if (settings != null) {
                    return finalVal ? "1" : "0";
                } else {
                    return finalVal ? "ON" : "OFF";
                }
            } else {
                return settings.getAutosync_enable();
            }
        }

        // The menu must not be null, because switching on a null enum throws NullPointerException.
        // In every branch below, gpsSettings is non-null whenever settings is null, because of the
        // check at the top.
        switch (settingMenu) {
            case PARK_MONITORING:
            case PARK_MONITORING_3:
                return settings != null ? settings.getParking_on() : gpsSettings.getParkMonitoring();
            case PARK_MONITOR_PRERECORD_SWITCH:
                // Without a HisiMenu this falls back to the time-lapse setting
                return settings != null ? settings.getPre_record_enable() : gpsSettings.getTimelapse();
            case WIFI_SETTING:
                return settings != null ? settings.getWifibootenable() : gpsSettings.getApkPwrOnWifi();
            case VIDEO_RESOLUTION:
            case VIDEO_RESOLUTION_AND_FPS:
                return settings != null ? settings.getResolution() : gpsSettings.getVideoResolution();
            case P1N:
            case P1N_N:
                return settings != null ? settings.getP1N0enable() : gpsSettings.getP1N();
            case PARK_MONITOR_ENTERTIME:
            case PARK_MONITOR_ENTERTIME_4:
            case PARK_MONITOR_ENTERTIME_NO_OFF:
                // Prefers the auto-shutdown time whenever it is non-null, even if empty. Only
                // otherwise does it use the parking enter time.
                return settings != null ? (settings.getNomove_autoshutdown_time() != null ? settings.getNomove_autoshutdown_time() : settings.getParking_entertime()) : gpsSettings.getPowerOffDelay();
            case PARK_MONITOR_THRESHOLD:
            case PARK_MONITOR_THRESHOLD_2:
            case PARK_MONITOR_THRESHOLD_4:
                // On the MenuSettings path, all threshold variants read the same field as
                // PARK_MONITORING.
                return settings != null ? settings.getParking_threshold() : gpsSettings.getParkMonitoring();
            case PARK_MONITOR_TOTAL_SWITCH:
                return settings != null ? settings.getCollision_detection_enable() : gpsSettings.getParkingEn();
            case GSENSOR:
            case GSENSOR_N:
            case GSENSOR_4:
                return settings != null ? settings.getCollision_level() : gpsSettings.getGSensor();
            case REARVIEW:
                return settings != null ? settings.getRearview() : null;
            case ADAS:
                return settings != null ? settings.getAdas_on() : gpsSettings.getADAS();
            case ADAS_DISPLAY:
                return settings != null ? settings.getAdas_environment_lable() : gpsSettings.getAdasMark();
            case ELECTRONIC_DOG:
            case CLOUD_ELECTRONIC_DOG:
                return settings != null ? settings.getEdog_on() : null;
            case ELECTRONIC_DOG_PHOTO:
            case CLOUD_ELECTRONIC_DOG_EYE:
                return settings != null ? settings.getEdog_photo_enable() : null;
            case ELECTRONIC_DOG_RATELIMIT:
            case CLOUD_ELECTRONIC_DOG_ROAD_FACILITY:
                return settings != null ? settings.getEdog_ratelimit_enable() : null;
            case CLOUD_ELECTRONIC_DOG_ROAD_CONDITION:
                return settings != null ? settings.getEdog_roadconditions_enable() : null;
            case BACKSENSORREC:
                return settings != null ? settings.getBacksensorrec() : null;
            case RECORD_TIME:
                return settings != null ? settings.getSplittime() : gpsSettings.getLoopingVideo();
            case WDR:
                return settings != null ? settings.getWdr_enable() : gpsSettings.getWDR();
            case VOICE_LANGUAGE:
                return settings != null ? settings.getLanguage_default() : gpsSettings.getApkLanguage();
            case LANGUAGE_SELECT:
                return settings != null ? settings.getVoicecontrollanguage_default() : null;
            case FATIGUE_DRIVING:
                return settings != null ? settings.getCar_warning() : null;
            case TIME_LAPSE:
            case TIME_LAPSE_TOTAL_SWITCH:
                return settings != null ? settings.getLapserec_on() : gpsSettings.getTimelapse();
            case PARK_MONITORING_ACC:
                // This menu has a value only on the MenuSettings path. With a HisiMenu it always
                // yields null.
                return settings != null ? null : gpsSettings.getParkMonitoring();
            case SCREEN_POWER_DOWN_TIME:
                return settings != null ? settings.getScreenautosleep_time() : gpsSettings.getLCDPower();
            case SCREEN_BRIGHTLNESS:
                return settings != null ? settings.getLcdbrightness() : null;
            case SCREEN_SAVER:
                return settings != null ? settings.getScreensaver_time() : null;
            case LOGO_WATER_MARK:
                // Without a HisiMenu, the logo stamp is used when it is non-null. Otherwise the
                // timestamp flag is used.
                if (settings != null)
                    return settings.getLogoshowenable();
                else if (gpsSettings.getApkLogoStamp() != null) {
                    return gpsSettings.getApkLogoStamp();
                } else {
                    return gpsSettings.getApkTimeStampEn();
                }
            case TIME_ZONE:
                return settings != null ? settings.getTimezone() : null;
            case SPEED_WATERMARK:
                return settings != null ? settings.getWatermark_on() : gpsSettings.getSpeedStamp();
            case SPEEDUNIT:
                return settings != null ? settings.getSpeed_unit() : gpsSettings.getSpeedUnit();
            case DATEFORMAT:
                return settings != null ? settings.getDateformat() : gpsSettings.getDateTimeFormat();
            case VIDEO_CODE:
                return settings != null ? settings.getVideoencode() : gpsSettings.getVideoCode();
            case VOICE_CONTROL:
            case VOICE_CONTROL_2:
                return settings != null ? settings.getVoicecontrolenable() : gpsSettings.getApkGetSpeechSens();
            case GSENSOR_TOTAL_SWITCH:
                return settings != null ? settings.getEmergency_video_enable() : gpsSettings.getEmergencyEn();
            case GSENSOR_COMMON_SENSITIVITY:
            case GSENSOR_COMMON_FIVE_SENSITIVITY:
                return settings != null ? settings.getEmergency_video_sens() : gpsSettings.getEmergencySens();
            case VIDEO_QUALITY:
                // Like PARK_MONITORING_ACC, this is answered only from MenuSettings.
                return settings != null ? null : gpsSettings.getApkRecQuality();
            case AUDIO:
            case AUDIO_N:
                return settings != null ? settings.getAudioin_mute() : gpsSettings.getApkGetMic();
            case VOLUME:
            case VOLUME_4:
                return settings != null ? settings.getVolume() : gpsSettings.getApkGetVol();
            case VOLUME_SWITCH:
                return settings != null ? settings.getVolum_mute_enable() : null;
            case VOLUME_SENS:
            case VOLUME_SENS_NEW:
                // On the MenuSettings path this shares the volume field used by VOLUME and
                // VOLUME_4.
                return settings != null ? settings.getVolume_level() : gpsSettings.getApkGetVol();
            case ADAS_LIMBER_LAUNCH:
                return settings != null ? settings.getAdas_limber_launch() : gpsSettings.getSAG();
            case ADAS_LANE_DEPARTURE:
                return settings != null ? settings.getAdas_lane_departure() : gpsSettings.getLDWS();
            case ADAS_LIMBER_CRASH:
                return settings != null ? settings.getAdas_limber_crash() : gpsSettings.getFCWS();
            case ADAS_PEDESTRIAN_COLLISION:
                return settings != null ? settings.getAdas_people_crash() : null;
            case ADAS_RIDER_COLLISION:
                return settings != null ? settings.getAdas_nonmotor_vehicle() : null;
            case BOOT_MUSIC:
                return settings != null ? settings.getBootmusic() : gpsSettings.getBootMusic();
            case CRASH_RESPONSE_STRATEGY:
                // Prefers the collision response strategy. When that is null it falls back to the
                // parking delay time. Without a HisiMenu it uses the park response strategy.
                return settings != null ? (settings.getCollision_response_strategy() != null ? settings.getCollision_response_strategy() : settings.getParking_delaytime()) : gpsSettings.getParkRespStrategy();
            case SD_FORMAT_ALERT:
                return settings != null ? settings.getReminder_enable() : gpsSettings.getFormatNoteEn();
            case SYSTEMTIME_BY_GPS:
                return settings != null ? settings.getGpstime_enable() : null;
            case EVENT_DETECTION:
            case EVNET_DETECT_TOTAL_SWITCH:
                return settings != null ? settings.getParking_activity_enable() : null;
            case SYSTEMTIME_BY_INTERNET:
                return settings != null ? settings.getNetworktime_enable() : null;
            case MONITOR_LIGHT:
                return settings != null ? settings.getParking_light_enable() : null;
            case PARKING_FATIGUE_DRIVING_REMINDER_SWITCH:
                return settings != null ? settings.getDriving_reminder_enable() : null;
            case SPEED_LIMIT_LABELS_REMIND:
                return settings != null ? settings.getRestrictionboard() : null;
            case PARK_MONITOR_COMMON_SENSITIVITY:
            case PARK_MONITOR_COMMON_SENSITIVITY_MAX:
                return settings != null ? settings.getCollision_detection_sens() : gpsSettings.getParkingSens();
            case VOLTAGE_PROTECT:
            case VOLTAGE_PROTECT_CLONED:
                return settings != null ? settings.getVoltage_threshold() : null;
            case VOLTAGE_PROTECT_NINE:
                return settings != null ? settings.getBattery_protection_level() : null;
            case SCREEN_STANDBY_MODE:
            case SCREEN_STANDBY_MODE_NEW:
                return settings != null ? settings.getScreenoff_type() : null;
            case SCREEN_STANDBY_MODE_2:
            case SCREEN_STANDBY_MODE_3:
                return settings != null ? settings.getScreen_saver_type() : null;
            case SOUNDENABLE:
            case TURN_ON_OFF_ALERT:
                return settings != null ? settings.getSoundenable() : gpsSettings.getApkPowerTone();
            case BUTTON_VOICE:
                return settings != null ? settings.getKey_volume() : null;
            case TOUCH_SCREEN_VOICE:
                return settings != null ? settings.getTouchscreen_tones() : gpsSettings.getTouchTone();
            case EVNET_DETECT_COMMON_SENSITIVITY:
            case EVNET_DETECT_COMMON_FOUR_SENSITIVITY:
            case EVNET_DETECT_COMMON_FIVE_SENSITIVITY:
                return settings != null ? settings.getParking_activity_sens() : null;
            case PARKING_ACTIVITY_RESPONSE_STRATEGY:
                return settings != null ? settings.getParking_activity_res_strategy() : null;
            case SYSTEMTIME_BY_TIMEZONE:
                return settings != null ? settings.getTime_zone() : null;
            case SYSTEMTIME_BY_SUMMER_HOURS:
                return settings != null ? settings.getDaylight_saving_time() : null;
            case PHOTO_STYLE_CHOICE:
                return settings != null ? settings.getTakestyle_mode() : null;
            case SCREEN_STANDBY_MODE2_CHOICE:
            case SCREEN_PROTECTION_MODE_CHOICE:
                return settings != null ? settings.getScreen_protection_mode() : gpsSettings.getLcdStandbyMode();
            case FRONT_CAM_MIRROR_CHOICE:
                return settings != null ? settings.getFront_mirror_enable() : null;
            case FRONT_CAM_ROTATE_CHOICE:
                return settings != null ? settings.getFront_flip_enable() : null;
            case BACK_CAM_MIRROR_CHOICE:
                return settings != null ? settings.getBack_mirror_enable() : null;
            case BACK_CAM_ROTATE_CHOICE:
                return settings != null ? settings.getBack_flip_enable() : null;
            case FRONT_CAMERA:
                return settings != null ? settings.getFront_resolution() : null;
            case REAR_CAMERA:
                return settings != null ? settings.getRear_resolution() : null;
            case INNER_CAMERA:
                return settings != null ? settings.getInside_resolution() : null;
            case FRONT_DEMIST_MODE:
            case DEMIST_CHOICE:
                return settings != null ? settings.getDemist_enable() : null;
            case SPEED_MARK_CHOICE:
                return settings != null ? settings.getSpeed_mark_enable() : null;
            case PARK_MONITOR_RECORD_TIME:
                return settings != null ? settings.getDefault_duration() : gpsSettings.getParkingLimitHours();
            case LATITUDE_MARK_CHOICE:
                return settings != null ? settings.getLatitude_mark_enable() : null;
            case BOOT_UP_ALLOW_P2P_CHOICE:
                return settings != null ? settings.getRemote_live_enable() : null;
            case WIFI_BAND:
                return settings != null ? settings.getWifi_band() : null;
            case INTERNAL_RECORD_SWITCH:
                return settings != null ? settings.getInternal_record_enable() : null;
            case PICTURE_MODE_SWITCH:
                return settings != null ? settings.getPicture_mode() : null;
            case PICTURE_MODE_DISPLAY:
                return settings != null ? settings.getScreen_mode() : null;
            case AUTO_BRIGHTNESS_ADJUST:
                return settings != null ? settings.getAuto_brightness_enable() : null;
            case MIRROR_MODE:
                return settings != null ? settings.getGlobalmirror_type() : null;
            case IRLED_MODE_SWITCH:
                return settings != null ? settings.getIrled_mode() : null;
            case REAR_TRANSPARENT_MODE:
                return settings != null ? settings.getTransparent_mode() : null;
            case REVERSE_ASSIST_LINE:
                return settings != null ? settings.getReversing_line_enable() : null;
            case EMERGENCY_VIDEO_ALERT_SOUND:
                return settings != null ? settings.getEmgr_tone() : null;
            case PARK_RECORD_MODE:
            case LAPSE_RECORD_MODE:
                return settings != null ? settings.getParking_record_mode() : null;
            case CAMERA_SURROUND_VIEW:
                return settings != null ? settings.getCollision_looks_around() : null;
            case COllISION_PILOT_LAMP:
                return settings != null ? settings.getParking_collision_indicator_enable() : null;
            case ACTIVITY_PILOT_LAMP:
                return settings != null ? settings.getParking_activity_indicator_enable() : null;
            // Menus not listed here yield null, the same as a setting that is unset on the device,
            // so callers cannot tell the two apart.
            default:
                return null;
        }
    }

    /**
     * Matches only these three exact strings, with no trimming: " 12" or "012" return false. A
     * null code throws NullPointerException, because a String switch calls hashCode on it.
     */
    public static boolean isKnownCodeValue(String code) {
        switch (code) {
            case "12":
            case "13":
            case "20":
                return true;
            default:
                return false;
        }
    }

    /**
     * Removes only the text from the last dot onward, so a name of "rec.front.mp4" becomes
     * "rec.front". Requiring the index to be above zero keeps a leading-dot name such as ".hidden"
     * intact. A name with no dot is returned unchanged.
     */
    public static String stripFileExtension(@NonNull String fileName) {
        String file = getFileName(fileName);
        int extIndex = file.lastIndexOf('.');
        if (extIndex > 0) {
            file = file.substring(0, extIndex);
        }
        return file;
    }

    /**
     * The request is first wrapped in a SettingMenu, and only that wrapper is packed into the
     * outgoing packet.
     */
    public static DashcamProtos.DashcamPacket toDashcamPacket(SettingMenuProtos.SettingMenu.MenuSetRequest req) {
        SettingMenuProtos.SettingMenu settingMenu = newMenuSet(req);
        return buildSettingMenuPacketId0(settingMenu);
    }

    /**
     * When value is exactly "0", the close label is shown whatever realValue holds. Otherwise
     * titles and values are read as parallel arrays: the title returned sits at the index where
     * realValue is found in values. A null value takes the lookup branch.
     */
    public static String getDisplayText(Context context, String value, String realValue, String[] titles, String[] values) {
        if ("0".equals(value)) {
            return context.getString(R.string.dc_close);
        } else {
            return titles[indexOfString(values, realValue)];
        }
    }

    /**
     * Returns true straight away for cameras not tied to WDR. The frame-rate check runs only when
     * isRelateWdr() is true, because || short-circuits.
     */
    public static boolean isWdrCompatible(DashCam dashCam, String value, String s) {
        return !dashCam.isRelateWdr() || DashCamUtils.isFrameRateBelow60(value, s);
    }

    /**
     * Returns false only for a device whose brand or manufacturer matches "Meizu", ignoring case,
     * and whose SDK level is above 30. Every non-Meizu device returns true, as does any device on
     * SDK 30 or lower.
     */
    public static boolean isLegacyMeizuDevice(Context context) {
        boolean isMEIZU = "Meizu".equalsIgnoreCase(Build.BRAND)
                || "Meizu".equalsIgnoreCase(Build.MANUFACTURER);
        return ActivityNavigator.getSdkInt() <= 30 || !isMEIZU;
    }
}
