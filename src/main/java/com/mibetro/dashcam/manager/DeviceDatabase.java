/*
 * A process-wide SQLiteOpenHelper holds five tables. device stores each bean as JSON beside copies
 * of the fields that lookups filter on. device_info, device_ota_info and sub_device hold JSON
 * keyed by device id or plugin device id. download_marker records which camera files were
 * downloaded. updateDevice and mergeDevice lay the non-null fields of an incoming bean over the
 * stored one, then go through saveDevice's update-or-insert. updateConnectKey sets the camera that
 * updateStorage and updateStatus write to, so it must be called before them.
 */
package com.mibetro.dashcam.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.wifi.WifiInfo;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.dashcam.model.DBDeviceInfo;
import com.mibetro.dashcam.model.DBDeviceOtaInfo;
import com.mibetro.dashcam.model.DBDownloadMarker;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.service.PlatformDevice;
import com.mibetro.midrive.base.utils.SpUtils;
import com.mibetro.midrive.base.utils.WifiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The dash cams the app knows (SQLite): each device row with what the camera last reported about
 * itself, the firmware versions of its plug-in modules and its sub-devices. Rows are kept as the
 * fastjson form of their bean, with the columns lookups need beside it.
 */
public class DeviceDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "dashcam_device.db";
    /**
     * Only one helper exists because getInstance is synchronized. It keeps the application
     * context, so no activity is held.
     */
    private static DeviceDatabase instance;
    private final Context context;
    /** The camera the app is connected to now; storage and status reports are about it. */
    private String connectedDeviceId;

    private DeviceDatabase(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, 1);
        this.context = context.getApplicationContext();
    }

    public static synchronized DeviceDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceDatabase(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // device_id is UNIQUE, and the json column carries the whole bean. The other columns copy
        // fields only so WHERE clauses can use them. _id gives the row order that queryDevices
        // returns.
        db.execSQL("CREATE TABLE device (_id INTEGER PRIMARY KEY AUTOINCREMENT, device_id TEXT UNIQUE NOT NULL,"
                + " type INTEGER, module INTEGER, wifi_mac TEXT, bt_mac TEXT, local_data INTEGER, json TEXT)");
        db.execSQL("CREATE TABLE device_info (device_id TEXT PRIMARY KEY, json TEXT)");
        db.execSQL("CREATE TABLE device_ota_info (plugin_device_id TEXT PRIMARY KEY, json TEXT)");
        // This table has no key, so a device can have many rows; saveSubDevices clears them before
        // writing.
        db.execSQL("CREATE TABLE sub_device (device_id TEXT, json TEXT)");
        // The composite key lets CONFLICT_REPLACE in updateDownloadMarker overwrite the mark of
        // one file without touching the others.
        db.execSQL("CREATE TABLE download_marker (device_id TEXT, type INTEGER, file_name TEXT, is_download INTEGER,"
                + " PRIMARY KEY (device_id, type, file_name))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized DBDevice getDevice(String deviceId) {
        if (deviceId == null) {
            return null;
        }
        // device_id is UNIQUE, so the list holds at most one row.
        List<DBDevice> devices = queryDevices("device_id = ?", new String[]{deviceId});
        return devices.isEmpty() ? null : devices.get(0);
    }

    public DBDevice findDevice(String deviceId) {
        return getDevice(deviceId);
    }

    /**
     * By WiFi or BLE MAC, in any letter case.
     */
    public synchronized DBDevice getDeviceByMac(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        // Both MAC columns are compared in lower case, so "AA:BB" finds a row stored as "aa:bb".
        // If several rows match, the one with the lowest _id is returned.
        List<DBDevice> devices = queryDevices("lower(wifi_mac) = lower(?) OR lower(bt_mac) = lower(?)", new String[]{mac, mac});
        return devices.isEmpty() ? null : devices.get(0);
    }

    /** Every stored device. */
    public synchronized List<DBDevice> getDevices() {
        return queryDevices(null, null);
    }

    /**
     * The stored devices of the given models, local-only ones included.
     */
    public synchronized List<DBDevice> getBoundDevices(List<DeviceType> deviceTypes) {
        // All rows are read and filtered in Java by ofTypes; rows with no type or module are
        // dropped.
        return ofTypes(queryDevices(null, null), deviceTypes);
    }

    /**
     * The stored devices of the given models that were bound while offline and not reported yet.
     */
    public synchronized List<DBDevice> getOfflineLocalDevices(List<DeviceType> deviceTypes) {
        // local_data is 1 only for devices saved with getLocalData() TRUE.
        return ofTypes(queryDevices("local_data = 1", null), deviceTypes);
    }

    /**
     * Adds the device or replaces its row; returns the row as stored, with its key.
     */
    public synchronized DBDevice saveDevice(DBDevice device) {
        if (device == null || device.getDeviceId() == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put("device_id", device.getDeviceId());
        values.put("type", device.getType());
        values.put("module", device.getModule());
        values.put("wifi_mac", device.getWifiMac());
        values.put("bt_mac", device.getBtMac());
        // Both null and FALSE are stored as 0.
        values.put("local_data", Boolean.TRUE.equals(device.getLocalData()) ? 1 : 0);
        // The id is cleared before serializing so the JSON never carries the row key; queryDevices
        // sets it from _id on read. The caller's bean loses its id here.
        device.setId(null);
        values.put("json", JSON.toJSONString(device));
        SQLiteDatabase db = getWritableDatabase();
        // Update runs first and insert only when no row matched. This keeps the existing _id, and
        // with it the row's place in the _id order.
        if (db.update("device", values, "device_id = ?", new String[]{device.getDeviceId()}) == 0) {
            db.insert("device", null, values);
        }
        // The row is read back so the caller gets the bean with its _id.
        return getDevice(device.getDeviceId());
    }

    /**
     * Saves a device the backend sent for a device the platform already lists: what the new row
     * leaves out is kept from the stored one. A device of a model not in deviceTypes is not saved.
     */
    public synchronized DBDevice updateDevice(DBDevice device, PlatformDevice oldDevice, List<DeviceType> deviceTypes) {
        // The stored row is found by the platform device's id, which may differ from the incoming
        // device's id.
        DBDevice stored = oldDevice == null ? null : getDevice(oldDevice.getDeviceId());
        if (device == null) {
            return stored;
        }
        // With no type or module, or a model that is not listed, nothing is written and the stored
        // row (possibly null) comes back.
        if (device.getType() == null || device.getModule() == null
                || !deviceTypes.contains(new DeviceType(device.getType(), device.getModule()))) {
            return stored;
        }
        if (stored != null) {
            // Non-null fields of the incoming bean overwrite the stored ones, and null fields keep
            // the stored values. A stored ssid "Cam_01" plus an incoming bean with only
            // deviceStatus set gives a row with both.
            com.alibaba.fastjson.JSONObject merged = (com.alibaba.fastjson.JSONObject) JSON.toJSON(stored);
            for (java.util.Map.Entry<String, Object> field : ((com.alibaba.fastjson.JSONObject) JSON.toJSON(device)).entrySet()) {
                if (field.getValue() != null) {
                    merged.put(field.getKey(), field.getValue());
                }
            }
            device = merged.toJavaObject(DBDevice.class);
            // If the backend changed the device id, the old row and its info and sub-device rows
            // are removed first. Without this, two rows would describe one device.
            if (!stored.getDeviceId().equals(device.getDeviceId())) {
                deleteDevice(stored.getDeviceId());
            }
        }
        return saveDevice(device);
    }

    public synchronized void deleteDevice(String deviceId) {
        SQLiteDatabase db = getWritableDatabase();
        String[] args = {deviceId};
        // Only device, device_info and sub_device rows are deleted; download marks and OTA rows
        // for the id are left.
        db.delete("device", "device_id = ?", args);
        db.delete("device_info", "device_id = ?", args);
        db.delete("sub_device", "device_id = ?", args);
    }

    public synchronized void deleteDevices(List<DeviceType> deviceTypes) {
        // Each device of these models is removed together with its info and sub-device rows.
        for (DBDevice device : getBoundDevices(deviceTypes)) {
            deleteDevice(device.getDeviceId());
        }
    }

    public synchronized DBDeviceInfo getDeviceInfo(String deviceId) {
        String json = queryJson("device_info", "device_id", deviceId);
        // The result is null when the id is null or no row exists.
        return json == null ? null : JSON.parseObject(json, DBDeviceInfo.class);
    }

    public void saveDeviceInfo(DBDeviceInfo deviceInfo) {
        updateDeviceInfo(deviceInfo);
    }

    public synchronized void updateDeviceInfo(DBDeviceInfo deviceInfo) {
        // CONFLICT_REPLACE on the device_id key swaps the whole row, so every field comes from
        // this bean.
        saveJson("device_info", "device_id", deviceInfo.getDeviceId(), JSON.toJSONString(deviceInfo));
    }

    public void removeDevice(String deviceId) {
        deleteDevice(deviceId);
    }

    /**
     * Saves the device over the stored one: what it leaves out is kept. Returns the row as stored.
     */
    public synchronized DBDevice mergeDevice(DBDevice device) {
        // If nothing is stored, the bean is saved as it is. A null device id makes saveDevice
        // return null.
        DBDevice stored = getDevice(device.getDeviceId());
        if (stored != null) {
            com.alibaba.fastjson.JSONObject merged = (com.alibaba.fastjson.JSONObject) JSON.toJSON(stored);
            for (java.util.Map.Entry<String, Object> field : ((com.alibaba.fastjson.JSONObject) JSON.toJSON(device)).entrySet()) {
                if (field.getValue() != null) {
                    merged.put(field.getKey(), field.getValue());
                }
            }
            device = merged.toJavaObject(DBDevice.class);
        }
        return saveDevice(device);
    }

    /** The camera the app is connected to now. */
    public synchronized void updateConnectKey(String deviceId) {
        // Passing null stops updateStorage and updateStatus from writing anything.
        connectedDeviceId = deviceId;
    }

    /** The free and total card space of the connected camera, in bytes. */
    public synchronized void updateStorage(long availableCapacitySize, long totalCapacitySize) {
        // With no connected camera, nothing is written.
        if (connectedDeviceId == null) {
            return;
        }
        DBDeviceInfo info = getDeviceInfo(connectedDeviceId);
        if (info == null) {
            // The first storage report for a camera creates its info row.
            info = new DBDeviceInfo();
            info.setDeviceId(connectedDeviceId);
        }
        info.setAvailableCapacity(availableCapacitySize);
        info.setTotalCapacity(totalCapacitySize);
        updateDeviceInfo(info);
    }

    /** The status of the connected camera. */
    public synchronized void updateStatus(int status) {
        // getDevice(null) returns null, so nothing is written when no camera is connected.
        DBDevice device = getDevice(connectedDeviceId);
        if (device != null) {
            device.setDeviceStatus(status);
            // saveDevice updates in place, keeping the row's _id.
            saveDevice(device);
        }
    }

    /** Marks the camera file (by device, media type and name) as downloaded to the phone. */
    public synchronized void updateDownloadMarker(String deviceId, Integer type, String fileName) {
        ContentValues values = new ContentValues();
        values.put("device_id", deviceId);
        values.put("type", type);
        values.put("file_name", fileName);
        values.put("is_download", 1);
        // The key (device_id, type, file_name) holds one mark per file, and this always marks it
        // as downloaded.
        getWritableDatabase().insertWithOnConflict("download_marker", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The download mark of the camera file, or null when it has none. */
    public synchronized DBDownloadMarker getDownloadMarker(String deviceId, Integer type, String fileName) {
        // When any key part is null, the method returns null without querying.
        if (deviceId == null || type == null || fileName == null) {
            return null;
        }
        try (Cursor cursor = getReadableDatabase().query("download_marker", new String[]{"is_download"},
                "device_id = ? AND type = ? AND file_name = ?", new String[]{deviceId, String.valueOf(type), fileName},
                null, null, null)) {
            // The mark is true only when is_download is stored as 1.
            return cursor.moveToFirst() ? new DBDownloadMarker(deviceId, type, fileName, cursor.getInt(0) == 1) : null;
        }
    }

    public DBDeviceOtaInfo getOtaInfo(String pluginDeviceId) {
        return getDeviceOtaInfo(pluginDeviceId);
    }

    public void saveOtaInfo(DBDeviceOtaInfo otaInfo) {
        saveDeviceOtaInfo(otaInfo);
    }

    public void saveSubdevices(String deviceId, List<?> subDevices) {
        saveSubDevices(deviceId, subDevices);
    }

    public synchronized DBDeviceOtaInfo getDeviceOtaInfo(String pluginDeviceId) {
        // OTA rows are keyed by plugin device id, not device id.
        String json = queryJson("device_ota_info", "plugin_device_id", pluginDeviceId);
        return json == null ? null : JSON.parseObject(json, DBDeviceOtaInfo.class);
    }

    public synchronized void saveDeviceOtaInfo(DBDeviceOtaInfo otaInfo) {
        saveJson("device_ota_info", "plugin_device_id", otaInfo.getPluginDeviceId(), JSON.toJSONString(otaInfo));
    }

    /**
     * Replaces the device's sub-devices with these.
     */
    public synchronized void saveSubDevices(String deviceId, List<?> subDevices) {
        SQLiteDatabase db = getWritableDatabase();
        // Deleting first makes the list replace the old one; an empty list leaves the device with
        // no sub-devices.
        db.delete("sub_device", "device_id = ?", new String[]{deviceId});
        for (Object subDevice : subDevices) {
            ContentValues values = new ContentValues();
            values.put("device_id", deviceId);
            values.put("json", JSON.toJSONString(subDevice));
            db.insert("sub_device", null, values);
        }
    }

    /**
     * Whether the user turned off reaching this device over BLE (setting "ble_disabled_" + id).
     */
    public boolean isBleDisabled(String deviceId) {
        // The stored value is cast to Boolean, with false when the setting is unset.
        return (Boolean) SpUtils.get(context, "ble_disabled_" + deviceId, false);
    }

    /**
     * Whether the phone is on this device's WiFi now (its SSID is the one the device stored).
     */
    public boolean isWifiConnected(String deviceId) {
        DBDevice device = getDevice(deviceId);
        if (device == null || TextUtils.isEmpty(device.getSsid()) || !WifiUtils.isWifiConnected(context)) {
            return false;
        }
        WifiInfo info = WifiUtils.getConnectionInfo(context);
        // Android reports the SSID wrapped in quotes, so "\"Cam_01\"" becomes Cam_01 before the
        // case-sensitive compare with the stored SSID.
        return info != null && device.getSsid().equals(info.getSSID().replace("\"", ""));
    }

    private List<DBDevice> queryDevices(String selection, String[] args) {
        List<DBDevice> devices = new ArrayList<>();
        // Rows come in _id order. _id is read separately because the stored JSON lacks it.
        try (Cursor cursor = getReadableDatabase().query("device", new String[]{"_id", "json"}, selection, args,
                null, null, "_id")) {
            while (cursor.moveToNext()) {
                DBDevice device = JSON.parseObject(cursor.getString(1), DBDevice.class);
                device.setId(cursor.getLong(0));
                devices.add(device);
            }
        }
        return devices;
    }

    /**
     * contains relies on DeviceType equality over type and module.
     */
    private static List<DBDevice> ofTypes(List<DBDevice> devices, List<DeviceType> deviceTypes) {
        List<DBDevice> result = new ArrayList<>();
        for (DBDevice device : devices) {
            if (device.getType() != null && device.getModule() != null
                    && deviceTypes.contains(new DeviceType(device.getType(), device.getModule()))) {
                result.add(device);
            }
        }
        return result;
    }

    private String queryJson(String table, String keyColumn, String key) {
        if (key == null) {
            return null;
        }
        // keyColumn is joined into the SQL as given, while the key value is bound as an argument.
        try (Cursor cursor = getReadableDatabase().query(table, new String[]{"json"}, keyColumn + " = ?",
                new String[]{key}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private void saveJson(String table, String keyColumn, String key, String json) {
        ContentValues values = new ContentValues();
        values.put(keyColumn, key);
        values.put("json", json);
        // CONFLICT_REPLACE on keyColumn, the table's primary key, writes or overwrites one row per
        // key.
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
