/*
 * Keeps an in-memory copy of the signed-in account's device list. refreshDevices empties it when
 * signed out. Otherwise, on the main thread, it waits for the "app_config_complete" bus value to
 * become true and then posts a token request to the account device-list endpoint. devicesCallback
 * then replaces the list with the parsed result. Every read and write locks on the list itself,
 * and instance stays null until init has run.
 */
package com.mibetro.midrive.app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSON;
import com.mibetro.midrive.app.model.DeviceListItem;
import com.mibetro.midrive.app.service.AccountService;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.base.bus.LiveDataBus;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;
import com.mibetro.midrive.base.utils.Logger;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import callback.ApiCallback;

/**
 * The account's devices, as the app last loaded them.
 */
public final class DeviceManager {
    private static final String TAG = "DeviceManager";
    public static DeviceManager instance;
    private final Context context;
    private final List<DeviceListItem> deviceList = new ArrayList<>();

    private DeviceManager(Context context) {
        // Holding the application context means a passed-in Activity is not kept alive by this
        // long-lived object.
        this.context = context.getApplicationContext();
    }

    public static synchronized void init(Context context) {
        // Only the first call builds the instance; later calls, even with another context, change
        // nothing.
        if (instance == null) {
            instance = new DeviceManager(context);
        }
    }

    /**
     * Loads the account's device list again, from the backend once the app's config is there.
     * Signed out, the list is empty.
     */
    public void refreshDevices() {
        if (!AccountService.getInstance().isLoggedIn()) {
            synchronized (deviceList) {
                deviceList.clear();
            }
            return;
        }
        // LiveData's observeForever and removeObserver must run on the main thread, so the
        // registration is posted there even when refreshDevices is called from elsewhere.
        new Handler(Looper.getMainLooper()).post(() -> {
            MutableLiveData<Boolean> configComplete = LiveDataBus.getInstance().with("app_config_complete", Boolean.class);
            configComplete.observeForever(new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean complete) {
                    // Only a true value starts the load. The observer removes itself first, so
                    // this refresh sends one request however often the event fires afterwards.
                    if (Boolean.TRUE.equals(complete)) {
                        configComplete.removeObserver(this);
                        new DeviceListRequest(context, devicesCallback).load();
                    }
                }
            });
        });
    }

    /**
     * On success the list's contents are swapped under the lock, and a null result leaves it
     * empty. On error the previous list stays and only a warning is logged.
     */
    private final ApiCallback<List<DeviceListItem>> devicesCallback = new ApiCallback<List<DeviceListItem>>() {
        @Override
        public void onResponse(List<DeviceListItem> devices) {
            synchronized (deviceList) {
                deviceList.clear();
                if (devices != null) {
                    deviceList.addAll(devices);
                }
            }
        }

        @Override
        public void onError(int code, String error) {
            Logger.warn(TAG, "device list not loaded: " + code + " " + error);
        }
    };

    public List<DeviceListItem> getDeviceList() {
        synchronized (deviceList) {
            // Returns a copy taken under the lock, so callers can iterate while a later response
            // replaces the contents.
            return new ArrayList<>(deviceList);
        }
    }

    /**
     * The account's device list from the backend.
     */
    private static final class DeviceListRequest extends BaseHttpCallback<List<DeviceListItem>> {
        DeviceListRequest(Context context, ApiCallback<List<DeviceListItem>> callback) {
            super(context, callback);
        }

        @Override
        public List<DeviceListItem> parseResponse(JSONObject response) {
            // The devices arrive as a JSON array string in the response's resultBodyObject field
            // and are parsed into DeviceListItem objects.
            return JSON.parseArray(response.optString("resultBodyObject"), DeviceListItem.class);
        }

        void load() {
            // The request body is built from a TokenRequestBody, and this object is passed as the
            // response handler.
            getDataService().post(AppContext.getInstance().getHost() + "/accountApi/getAccountDeviceList",
                    new TokenRequestBody(context).toString(), this);
        }
    }
}
