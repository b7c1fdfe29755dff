/*
 * Reads the camera's settings once, then rebuilds every row from scratch after that read and after
 * each change the presenter reports. The request and presenter are chosen by the model's plugin.
 * Whichever presenter field ends up set then decides the row table, how a value is read and which
 * value list a tap cycles through. A tap finds the row's shown value in that list, takes the next
 * one and hands it to the presenter's setter for that setting. The presenter's callbacks then
 * redraw the list.
 */
package com.mibetro.dashcam.ui.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mibetro.dashcam.R;
import com.mibetro.dashcam.interactor.cardvapi.MenuSettingsFetcher;
import com.mibetro.dashcam.interactor.hisicardvapi.DvrStateRequest;
import com.mibetro.dashcam.model.DvrState;
import com.mibetro.dashcam.model.MenuSettings;
import com.mibetro.dashcam.model.SettingMenu;
import com.mibetro.dashcam.model.hisi.HisiMenu;
import com.mibetro.dashcam.ui.presenter.impl.DeviceSettingPresenter;
import com.mibetro.dashcam.ui.presenter.impl.KeepScreenHelper;
import com.mibetro.dashcam.ui.presenter.impl.SettingsPresenter;
import com.mibetro.dashcam.utils.DashCamUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import callback.ApiCallback;

/**
 * The settings of one camera (extra "deviceId"), read from the camera: a row for each setting it
 * reports, with its value. A tap sends the setting's next value through the presenter of the
 * camera's kind (DeviceSettingPresenter for a Hisi camera, SettingsPresenter for an Mstar one),
 * whose callbacks redraw the rows and show the result; an Mstar camera's list ends with the SD card
 * format. The screen stays on while it is shown (KeepScreenHelper).
 */
public class DeviceSettingActivity extends BaseDeviceActivity
        implements DeviceSettingPresenter.SettingListener, SettingsPresenter.SettingsAdapter {
    /**
     * Value lists a tap cycles through. The current value's position decides the next one, so the
     * array order is the cycle order.
     */
    private static final String[] SWITCH = {"0", "1"};
    private static final String[] LEVELS = {"1", "2", "3"};
    private static final String[] RESOLUTIONS = {"1080P", "1440P", "2160P"};
    /**
     * Park sensitivity levels for an Mstar camera only; a Hisi camera uses the menu's own Hisi
     * values instead.
     */
    private static final String[] MSTAR_LEVELS = {"LOW", "MID", "HIGH"};
    /** The rows of a Hisi camera and of an Mstar camera: each setting and its name. */
    private static final Map<SettingMenu, Integer> HISI_ROWS = new LinkedHashMap<>();
    /**
     * LinkedHashMap keeps the put order below, and rows are drawn in that order.
     */
    private static final Map<SettingMenu, Integer> MSTAR_ROWS = new LinkedHashMap<>();

    static {
        HISI_ROWS.put(SettingMenu.REARVIEW, R.string.dc_setting_rearview);
        HISI_ROWS.put(SettingMenu.BACKSENSORREC, R.string.dc_setting_backsensorrec);
        HISI_ROWS.put(SettingMenu.REAR_TRANSPARENT_MODE, R.string.dc_setting_transparent_mode);
        HISI_ROWS.put(SettingMenu.FRONT_CAMERA, R.string.dc_setting_front_resolution);
        HISI_ROWS.put(SettingMenu.INNER_CAMERA, R.string.dc_setting_inside_resolution);
        HISI_ROWS.put(SettingMenu.REAR_CAMERA, R.string.dc_setting_rear_resolution);
        HISI_ROWS.put(SettingMenu.PARK_MONITORING, R.string.dc_setting_parking);
        HISI_ROWS.put(SettingMenu.PARK_MONITOR_THRESHOLD, R.string.dc_setting_parking_threshold);
        HISI_ROWS.put(SettingMenu.PARKING_ACTIVITY_RESPONSE_STRATEGY, R.string.dc_setting_parking_strategy);
        HISI_ROWS.put(SettingMenu.PARK_MONITOR_COMMON_SENSITIVITY, R.string.dc_setting_collision_sens);
        HISI_ROWS.put(SettingMenu.CRASH_RESPONSE_STRATEGY, R.string.dc_setting_collision_strategy);
        // One setting can carry a different label per kind: the same sensitivity menu is the
        // parking sensitivity on Mstar and the collision sensitivity on Hisi.
        MSTAR_ROWS.put(SettingMenu.PARK_MONITOR_COMMON_SENSITIVITY, R.string.dc_setting_parking_sens);
        MSTAR_ROWS.put(SettingMenu.CRASH_RESPONSE_STRATEGY, R.string.dc_setting_collision_strategy);
        MSTAR_ROWS.put(SettingMenu.VOICE_LANGUAGE, R.string.dc_setting_language);
        // SD_FORMAT never has a value but is drawn anyway, so it is always the last Mstar row.
        MSTAR_ROWS.put(SettingMenu.SD_FORMAT, R.string.dc_setting_sd_format);
    }

    private LinearLayout list;
    /**
     * At most one of these is set, and only after the read succeeds; a non-null mstarPresenter is
     * what marks the screen as Mstar.
     */
    private DeviceSettingPresenter hisiPresenter;
    private SettingsPresenter mstarPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dc_activity_device_setting);
        setTitle(R.string.dc_setting);
        list = findViewById(R.id.setting_list);
        KeepScreenHelper.create(list, this);
        // The loading indicator stays up until SettingsRead hides it, on the answer or on an
        // error.
        showLoading();
        if (DashCamUtils.isMstarModel(getDevicePlugin())) {
            new MenuSettingsFetcher(this, new SettingsRead<MenuSettings>() {
                @Override
                public void onResponse(MenuSettings settings) {
                    // The presenter is assigned before super.onResponse redraws, because
                    // notifyDataSetChanged reads this field to choose the rows and read their
                    // values.
                    mstarPresenter = new SettingsPresenter(DeviceSettingActivity.this, settings, DeviceSettingActivity.this);
                    super.onResponse(settings);
                }
            }).execute();
        } else {
            new DvrStateRequest(this, new SettingsRead<DvrState>() {
                @Override
                public void onResponse(DvrState state) {
                    hisiPresenter = new DeviceSettingPresenter(DeviceSettingActivity.this, state, DeviceSettingActivity.this);
                    super.onResponse(state);
                }
            }).request();
        }
    }

    /** The camera's settings were read (its presenter is made on them) or could not be. */
    private class SettingsRead<T> implements ApiCallback<T> {
        @Override
        public void onResponse(T response) {
            hideLoading();
            // First drawing of the rows; nothing is listed before the read answers.
            notifyDataSetChanged();
        }

        @Override
        public void onError(int code, String error) {
            // On error no presenter is made and no rows are ever drawn, so there is nothing to
            // tap.
            hideLoading();
            showSnack(getString(R.string.dc_setting_read_fail));
        }
    }

    /**
     * The presenter calls this after a change; the whole list is rebuilt rather than the one row.
     */
    @Override
    public void onMenuChanged(SettingMenu menu) {
        notifyDataSetChanged();
    }

    @Override
    public void updateItem(SettingMenu menu) {
        notifyDataSetChanged();
    }

    /** Draws a row for each setting the camera reports (and the SD card format). */
    @Override
    public void notifyDataSetChanged() {
        // Each pass starts from an empty list, so every row's click listener captures the value
        // read in this pass.
        list.removeAllViews();
        for (Map.Entry<SettingMenu, Integer> row : (mstarPresenter != null ? MSTAR_ROWS : HISI_ROWS).entrySet()) {
            SettingMenu menu = row.getKey();
            Object value = getValue(menu);
            // A setting the camera does not report (null value) gets no row. SD format is the
            // exception and is shown with its label alone.
            if (value == null && menu != SettingMenu.SD_FORMAT) {
                continue;
            }
            TextView view = (TextView) getLayoutInflater().inflate(R.layout.dc_item_device_setting, list, false);
            view.setTag(menu);
            // The text is the label alone when there is no value; otherwise the label and the
            // value are joined by the dc_setting_value format.
            view.setText(value == null ? getString(row.getValue()) : getString(R.string.dc_setting_value, getString(row.getValue()), value));
            view.setOnClickListener(v -> change(menu, value));
            list.addView(view);
        }
    }

    /** A Hisi camera's state carries its menu under the menu's names, so it is read as one. */
    private Object getValue(SettingMenu menu) {
        // Both kinds go through getMenuValue. Mstar passes its settings object. Hisi passes its
        // DVR state, turned into a HisiMenu by a JSON round trip.
        return mstarPresenter != null ? DashCamUtils.getMenuValue(menu, null, mstarPresenter.getSettings())
                : DashCamUtils.getMenuValue(menu, JSON.parseObject(JSON.toJSONString(hisiPresenter.getDvrState()), HisiMenu.class), null);
    }

    /**
     * Settings not named here, such as rearview or parking monitoring, fall to the default and are
     * switches between 0 and 1.
     */
    private String[] getValues(SettingMenu menu) {
        switch (menu) {
            case FRONT_CAMERA:
            case INNER_CAMERA:
            case REAR_CAMERA:
                return RESOLUTIONS;
            case PARK_MONITOR_THRESHOLD:
                return LEVELS;
            case PARK_MONITOR_COMMON_SENSITIVITY:
                // Sensitivity and the two strategies use different value sets per camera kind.
                return mstarPresenter != null ? MSTAR_LEVELS : menu.getHisiValues();
            case CRASH_RESPONSE_STRATEGY:
            case PARKING_ACTIVITY_RESPONSE_STRATEGY:
                return mstarPresenter != null ? menu.getMstarValues() : menu.getHisiValues();
            case VOICE_LANGUAGE:
                // Only the Mstar table has a language row, so mstarPresenter is set here. A
                // missing list becomes empty, and change then does nothing.
                String[] languages = mstarPresenter.getSettings().getApkLanguageList();
                return languages != null ? languages : new String[0];
            default:
                return SWITCH;
        }
    }

    /** Sends the value after the current one (the first after the last) to the camera. */
    private void change(SettingMenu menu, Object current) {
        // SD format is a one-off action with no value to cycle.
        if (menu == SettingMenu.SD_FORMAT) {
            mstarPresenter.formatSdCard();
            return;
        }
        String[] values = getValues(menu);
        if (values.length == 0) {
            return;
        }
        // Example: values 1080P, 1440P, 2160P with current 2160P give index 2, and (2 + 1) % 3 =
        // 0, so 1080P is sent.
        String next = values[(DashCamUtils.getOptionIndex(values, String.valueOf(current)) + 1) % values.length];
        if (mstarPresenter != null) {
            // The Mstar rows are sensitivity, strategy, language and SD format; SD format returned
            // above, so the last branch is the language.
            if (menu == SettingMenu.PARK_MONITOR_COMMON_SENSITIVITY) {
                mstarPresenter.setParkSens(menu, next);
            } else if (menu == SettingMenu.CRASH_RESPONSE_STRATEGY) {
                mstarPresenter.setParkStrategy(menu, next);
            } else {
                mstarPresenter.setLanguage(next);
            }
            return;
        }
        // Each Hisi setting has its own presenter setter; the three resolutions share one, which
        // tells them apart by the menu passed.
        switch (menu) {
            case REARVIEW:
                hisiPresenter.setRearview(menu, next);
                break;
            case BACKSENSORREC:
                hisiPresenter.setBackSensorRecord(menu, next);
                break;
            case REAR_TRANSPARENT_MODE:
                hisiPresenter.setTransparentMode(menu, next);
                break;
            case FRONT_CAMERA:
            case INNER_CAMERA:
            case REAR_CAMERA:
                hisiPresenter.setResolution(menu, next);
                break;
            case PARKING_ACTIVITY_RESPONSE_STRATEGY:
                hisiPresenter.setParkingStrategy(menu, next);
                break;
            case PARK_MONITOR_COMMON_SENSITIVITY:
                hisiPresenter.setCollisionSens(menu, next);
                break;
            case CRASH_RESPONSE_STRATEGY:
                hisiPresenter.setCollisionOrParkingDelay(menu, next);
                break;
            // Of the Hisi rows, only PARK_MONITORING and PARK_MONITOR_THRESHOLD reach here, and
            // both go through the parking monitor setter.
            default:
                hisiPresenter.setParkingMonitor(menu, next);
                break;
        }
    }
}
