/*
 * Keeps trip data in trip.db through one helper per process, built on the application context. The
 * trip table records a user's vehicle and start time, and car_account stores each user's
 * car-service account as fastjson text. gps_info holds the GPS summaries of finished trips. Every
 * list read of gps_info goes through the private query method, which orders by start_time
 * descending. Lookups and deletes find a GPS record by user, device and start time.
 */
package com.mibetro.midrive.app.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.mibetro.midrive.app.model.DBCarserviceAccountcar;
import com.mibetro.midrive.app.model.DBGpsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's store of trips: the trips a car-service account started, its car, and the GPS records
 * of finished trips (the trip screens' list, newest first).
 */
public final class TripService extends SQLiteOpenHelper {
    /**
     * Created lazily by getInstance under the class lock.
     */
    private static TripService instance;

    private TripService(Context context) {
        super(context, "trip.db", null, 1);
    }

    public static synchronized TripService getInstance(Context context) {
        if (instance == null) {
            instance = new TripService(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // trip and gps_info have no primary key, so the same trip can be stored more than once.
        db.execSQL("CREATE TABLE trip (user_id INTEGER, vin TEXT, start_time INTEGER)");
        // user_id is the key, so each user has at most one saved account.
        db.execSQL("CREATE TABLE car_account (user_id INTEGER PRIMARY KEY, json TEXT)");
        db.execSQL("CREATE TABLE gps_info (start_time INTEGER, avg_speed REAL, max_speed REAL, end_time INTEGER, user_id INTEGER,"
                + " duration TEXT, distance REAL, path TEXT, device_id TEXT, device_channel INTEGER, device_module INTEGER,"
                + " device_type INTEGER, upload INTEGER, path_level TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Boolean saveTrip(Long userId, String vin, Long startTime) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("vin", vin);
        values.put("start_time", startTime);
        // insert returns -1 on failure, so true means the row was written.
        return getWritableDatabase().insert("trip", null, values) != -1;
    }

    public void deleteTrip(long userId, String vin) {
        // Removes every trip row for this user and vin, whatever its start time; the overload
        // below that takes a start time works on gps_info instead.
        getWritableDatabase().delete("trip", "user_id = ? AND vin = ?", new String[]{String.valueOf(userId), vin});
    }

    public void saveCarAccount(DBCarserviceAccountcar account) {
        ContentValues values = new ContentValues();
        values.put("user_id", account.getUserId());
        // The whole account is stored as one JSON text, so the table needs only the user id and
        // that text.
        values.put("json", JSON.toJSONString(account));
        // Replacing on the user_id key overwrites any earlier account saved for the same user.
        getWritableDatabase().insertWithOnConflict("car_account", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public DBCarserviceAccountcar getCarAccount(long userId) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT json FROM car_account WHERE user_id = ?",
                new String[]{String.valueOf(userId)})) {
            // Gives null when there is no row; otherwise it parses the JSON text back into the
            // model.
            return cursor.moveToFirst() ? JSON.parseObject(cursor.getString(0), DBCarserviceAccountcar.class) : null;
        }
    }

    public void insertGps(DBGpsInfo info) {
        ContentValues values = new ContentValues();
        values.put("start_time", info.getStartTime());
        values.put("avg_speed", info.getAvgSpeed());
        values.put("max_speed", info.getMaxSpeed());
        values.put("end_time", info.getEndTime());
        values.put("user_id", info.getUserId());
        values.put("duration", info.getDuration());
        values.put("distance", info.getDistance());
        values.put("path", info.getPath());
        values.put("device_id", info.getDeviceId());
        values.put("device_channel", info.getDeviceChannel());
        values.put("device_module", info.getDeviceModule());
        values.put("device_type", info.getDeviceType());
        // Stored as 1 or 0; query turns any nonzero value back into true.
        values.put("upload", info.isUpload() ? 1 : 0);
        values.put("path_level", info.getPathLevel());
        // A plain insert: calling it twice for the same trip leaves two rows, and queryTrip then
        // returns whichever row the query lists first.
        getWritableDatabase().insert("gps_info", null, values);
    }

    public void insertTrip(DBGpsInfo info) {
        insertGps(info);
    }

    /**
     * The user's trip of that device that started at startTs, or null.
     */
    public DBGpsInfo queryTrip(Long userId, String deviceId, Long startTs) {
        List<DBGpsInfo> trips = query("user_id = ? AND device_id = ? AND start_time = ?",
                new String[]{String.valueOf(userId), deviceId, String.valueOf(startTs)}, null);
        // Only the first match is returned, even when several rows share the same user, device and
        // start time.
        return trips.isEmpty() ? null : trips.get(0);
    }

    public void deleteTrip(Long userId, String deviceId, Long startTs) {
        // Removes all matching GPS rows, duplicates included.
        getWritableDatabase().delete("gps_info", "user_id = ? AND device_id = ? AND start_time = ?",
                new String[]{String.valueOf(userId), deviceId, String.valueOf(startTs)});
    }

    public void deletePath(Long userId, String deviceId, Long startTs) {
        deleteTrip(userId, deviceId, startTs);
    }

    /**
     * The user's latest count trips, newest first.
     */
    public List<DBGpsInfo> queryTrips(Long userId, int count) {
        // The limit is applied after the descending sort, so a count of 10 gives the ten latest
        // start times.
        return query("user_id = ?", new String[]{String.valueOf(userId)}, String.valueOf(count));
    }

    /**
     * All the user's trips, newest first.
     */
    public List<DBGpsInfo> queryAllTrips(Long userId) {
        return query("user_id = ?", new String[]{String.valueOf(userId)}, null);
    }

    public List<DBGpsInfo> queryGpsInfos(Long userId) {
        return queryAllTrips(userId);
    }

    public List<DBGpsInfo> getTripsByUser(Long userId) {
        return queryAllTrips(userId);
    }

    private List<DBGpsInfo> query(String selection, String[] args, String limit) {
        List<DBGpsInfo> trips = new ArrayList<>();
        // Sorted newest first by start_time; a null limit reads every matching row.
        try (Cursor c = getReadableDatabase().query("gps_info", null, selection, args, null, null, "start_time DESC", limit)) {
            while (c.moveToNext()) {
                // device_channel is the only column here turned into null when it is NULL; the
                // other numeric columns are read straight from the cursor.
                trips.add(new DBGpsInfo(c.getLong(c.getColumnIndexOrThrow("start_time")),
                        c.getDouble(c.getColumnIndexOrThrow("avg_speed")),
                        c.getDouble(c.getColumnIndexOrThrow("max_speed")),
                        c.getLong(c.getColumnIndexOrThrow("end_time")),
                        c.getLong(c.getColumnIndexOrThrow("user_id")),
                        c.getString(c.getColumnIndexOrThrow("duration")),
                        c.getDouble(c.getColumnIndexOrThrow("distance")),
                        c.getString(c.getColumnIndexOrThrow("path")),
                        c.getString(c.getColumnIndexOrThrow("device_id")),
                        c.isNull(c.getColumnIndexOrThrow("device_channel")) ? null : c.getLong(c.getColumnIndexOrThrow("device_channel")),
                        c.getInt(c.getColumnIndexOrThrow("device_module")),
                        c.getInt(c.getColumnIndexOrThrow("device_type")),
                        c.getInt(c.getColumnIndexOrThrow("upload")) != 0,
                        c.getString(c.getColumnIndexOrThrow("path_level"))));
            }
        }
        return trips;
    }

    /**
     * The end time of the user's GPS record of the device that started at startTime, or null when
     * there is none.
     */
    public Long queryGpsEndTime(long userId, String deviceId, long startTime) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT end_time FROM gps_info WHERE user_id = ? AND device_id = ? AND start_time = ?",
                new String[]{String.valueOf(userId), deviceId, String.valueOf(startTime)})) {
            // Returns null both when no row matches and when the matching row's end_time is NULL.
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : null;
        }
    }
}
