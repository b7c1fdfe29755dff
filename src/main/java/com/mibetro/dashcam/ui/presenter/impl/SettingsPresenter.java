package com.mibetro.dashcam.ui.presenter.impl;

import android.os.Handler;
import android.os.Looper;

import com.mibetro.dashcam.interactor.cardvapi.GetApkAccLineRequest;
import com.mibetro.dashcam.interactor.cardvapi.SdFormatTask;
import com.mibetro.dashcam.interactor.cardvapi.SetApkLanguageRequest;
import com.mibetro.dashcam.interactor.cardvapi.SetCrashStrategyRequest;
import com.mibetro.dashcam.interactor.cardvapi.SetMenuSettingRequest;
import com.mibetro.dashcam.model.MenuSettings;
import com.mibetro.dashcam.model.SettingMenu;
import com.mibetro.dashcam.ui.activity.BaseDeviceActivity;
import com.mibetro.dashcam.utils.DashCamUtils;

import io.reactivex.Observable;

import callback.ApiCallback;

/**
 * Changes the settings of an Mstar camera from a device screen: each change sends its request,
 * its callback writes the confirmed value into the menu settings and redraws the list. An SD card
 * format is followed by status checks a second apart until the card is ready.
 */
public class SettingsPresenter {
    static final int FORMAT_CHECK_INTERVAL = 1000;
    static final int FORMAT_MAX_CHECKS = 60;

    /** The settings list on the screen. */
    public interface SettingsAdapter {
        void updateItem(SettingMenu menu);

        void notifyDataSetChanged();
    }

    final BaseDeviceActivity activity;
    final SettingsAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MenuSettings settings;
    private boolean formatting;

    public SettingsPresenter(BaseDeviceActivity activity, MenuSettings settings, SettingsAdapter adapter) {
        this.activity = activity;
        this.settings = settings;
        this.adapter = adapter;
    }

    static MenuSettings getSettings(SettingsPresenter presenter) {
        return presenter.settings;
    }

    static void setMenuSettings(SettingsPresenter presenter, MenuSettings settings) {
        presenter.settings = settings;
    }

    public MenuSettings getSettings() {
        return settings;
    }

    public boolean isFormatting() {
        return formatting;
    }

    public void setParkSens(SettingMenu menu, String sensitivity) {
        activity.showLoading();
        new SetMenuSettingRequest(activity, new ParkSensCallback(this, sensitivity, menu)).send("ParkingSens", sensitivity);
    }

    public void setParkStrategy(SettingMenu menu, String strategy) {
        activity.showLoading();
        new SetCrashStrategyRequest(activity, new ParkStrategyCallback(this, strategy, menu)).send(strategy);
    }

    /** The menu is read again after the change, as the camera's voice settings follow its language. */
    public void setLanguage(String language) {
        activity.showLoading();
        new SetApkLanguageRequest(activity, new LanguageCallback(this, language)).send(language);
    }

    /** Emits whether the camera's ACC line is connected. */
    public Observable<Boolean> isAccLineConnected() {
        return Observable.create(emitter -> new GetApkAccLineRequest(activity, new ConnectStateCallback(this, emitter)).send());
    }

    public void formatSdCard() {
        formatting = true;
        activity.showProgress(DashCamUtils.getFormattingMessage(activity));
        new SdFormatTask(activity, new ApiCallback<Boolean>() {
            @Override
            public void onResponse(Boolean started) {
                checkFormatStatus(SettingsPresenter.this, 0);
            }

            @Override
            public void onError(int code, String msg) {
                onFormatFinished(SettingsPresenter.this);
                activity.showSnack(DashCamUtils.getFormatFailMessage(activity));
            }
        }).execute();
    }

    static void onFormatFinished(SettingsPresenter presenter) {
        presenter.formatting = false;
        presenter.handler.removeCallbacksAndMessages(null);
        presenter.activity.hideLoading();
    }

    /** Checks again a second later; a card still busy after FORMAT_MAX_CHECKS checks has failed. */
    static void checkFormatStatus(SettingsPresenter presenter, int attempt) {
        if (!presenter.formatting || presenter.activity.isFinishing()) {
            return;
        }
        if (attempt >= FORMAT_MAX_CHECKS) {
            onFormatFinished(presenter);
            presenter.activity.showSnack(DashCamUtils.getFormatFailMessage(presenter.activity));
            return;
        }
        presenter.handler.postDelayed(new FormatRetryTask(presenter, attempt), attempt == 0 ? 0 : FORMAT_CHECK_INTERVAL);
    }
}
