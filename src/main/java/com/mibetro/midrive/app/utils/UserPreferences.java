/*
 * Keeps user settings as typed getters and setters on one lazily created instance. Every method
 * reads or writes through AppPreferences in the START_PREF_NAME file, not its default file. Each
 * getter supplies its own default when the key is absent. Writes go through apply, so a read right
 * after a set sees the new value.
 */
package com.mibetro.midrive.app.utils;

import android.text.TextUtils;

import com.mibetro.midrive.base.utils.DistanceUnit;

public class UserPreferences {
    public static final String KEY_USER_TOKEN = "pref_user_token";
    private static final String KEY_APP_GUIDE = "pref_app_guide";
    private static final String KEY_VIDEO_PLAY_ON_MOBILE = "video_play_on_mobile_network";
    /**
     * user chose boards of feed
     */
    private static final String KEY_FEED_BOARDS = "key_feed_boards";
    /**
     * 视频播放器选择的画质
     */
    private static final String KEY_FEED_VIDEO_QUALITY = "feed_video_quality";
    /**
     * 云相册已显示过的提示
     */
    private static final String KEY_CLOUD_GALLERY_TIPS = "cloud_gallery_tips";
    private static final String KEY_BROWSE_TRAVEL_POS = "browse_travel_pos";
    /**
     * feed视频自动播放
     */
    private static final String KEY_FEED_VIDEO_AUTOPLAY_MOBILE = "key_feed_video_autoplay_mobile";

    private static final String KEY_SETTING_UNIT = "key_setting_unit";

    /**
     * Same holder idiom as AppPreferences: the instance is built once, on the first getInstance.
     */
    private static class InstanceHolder {

        private final static UserPreferences instance = new UserPreferences();

        static UserPreferences instance() {
            return instance;
        }
    }

    public static UserPreferences getInstance() {
        return InstanceHolder.instance();
    }

    public boolean isAppGuideShown() {
        // Reads as false until something is stored; Boolean.FALSE is unboxed for the primitive
        // parameter.
        return AppPreferences.getInstance().getBooleanWithDefault(AppPreferences.START_PREF_NAME, KEY_APP_GUIDE, Boolean.FALSE);
    }

    /**
     * The default here is 0, unlike the -1 of AppPreferences.getInt2.
     */
    public int getBrowseTravelPos() {
        return AppPreferences.getInstance().getIntFrom(AppPreferences.START_PREF_NAME, KEY_BROWSE_TRAVEL_POS, 0);
    }

    public String getFeedBoards() {
        return AppPreferences.getInstance().getStringWithDefault(AppPreferences.START_PREF_NAME, KEY_FEED_BOARDS, "");
    }

    public boolean isAutoplayOnMobile() {
        return AppPreferences.getInstance().getBooleanWithDefault(AppPreferences.START_PREF_NAME, KEY_FEED_VIDEO_AUTOPLAY_MOBILE, false);
    }

    public DistanceUnit.Unit getSettingUnit() {
        final String unit = AppPreferences.getInstance().getStringFrom(AppPreferences.START_PREF_NAME, KEY_SETTING_UNIT);
        // Nothing stored means kilometres. Otherwise the stored text must match a
        // DistanceUnit.Unit constant name exactly, as setSettingUnit writes it, or valueOf throws
        // IllegalArgumentException.
        if (TextUtils.isEmpty(unit)) {
            return DistanceUnit.Unit.KILOMETER;
        }
        return DistanceUnit.Unit.valueOf(unit);
    }

    public boolean isVideoPlayOnMobile() {
        return AppPreferences.getInstance().getBooleanWithDefault(AppPreferences.START_PREF_NAME, KEY_VIDEO_PLAY_ON_MOBILE, false);
    }

    public int getFeedVideoQuality() {
        // Quality reads as 0 until one has been chosen.
        return AppPreferences.getInstance().getIntFrom(AppPreferences.START_PREF_NAME,
                KEY_FEED_VIDEO_QUALITY, 0);
    }

    public boolean isCloudGalleryTipsShown() {
        return AppPreferences.getInstance().getBooleanFrom(AppPreferences.START_PREF_NAME, KEY_CLOUD_GALLERY_TIPS);
    }

    /**
     * Takes a boxed Boolean that is unboxed for the write, so null throws NullPointerException.
     */
    public void setAppGuideShown(Boolean shown) {
        AppPreferences.getInstance().putBooleanTo(AppPreferences.START_PREF_NAME, KEY_APP_GUIDE, shown);
    }

    public void setBrowseTravelPos(int pos) {
        AppPreferences.getInstance().putIntTo(AppPreferences.START_PREF_NAME, KEY_BROWSE_TRAVEL_POS, pos);
    }

    public void setFeedBoards(String boards) {
        // Stored as given; no format is checked here.
        AppPreferences.getInstance().putStringTo(AppPreferences.START_PREF_NAME, KEY_FEED_BOARDS, boards);
    }

    /**
     * 设置自动播放类型
     */
    public void setAutoplayOnMobile(boolean autoplay) {
        AppPreferences.getInstance().putBooleanTo(AppPreferences.START_PREF_NAME, KEY_FEED_VIDEO_AUTOPLAY_MOBILE, autoplay);
    }

    /**
     * 设置播放的画质
     */
    public void setFeedVideoQuality(int quality) {
        AppPreferences.getInstance().putIntTo(AppPreferences.START_PREF_NAME,
                KEY_FEED_VIDEO_QUALITY, quality);
    }

    public void setCloudGalleryTipsShown(boolean shown) {
        AppPreferences.getInstance().putBooleanTo(AppPreferences.START_PREF_NAME, KEY_CLOUD_GALLERY_TIPS, shown);
    }

    public void setSettingUnit(DistanceUnit.Unit unit) {
        // Stores the constant's name, which getSettingUnit turns back into the constant with
        // valueOf. A null unit throws here.
        AppPreferences.getInstance().putStringTo(AppPreferences.START_PREF_NAME, KEY_SETTING_UNIT, unit.name());
    }

    /**
     * 用于视频播放器 4G网络播放的配置
     */
    public void setVideoPlayOnMobile(boolean play) {
        AppPreferences.getInstance().putBooleanTo(AppPreferences.START_PREF_NAME, KEY_VIDEO_PLAY_ON_MOBILE, play);
    }
}
