/*
 * Owns the local gallery's SQLite file, media.db, and its single local_media table, and writes
 * media records into it. One helper per process, built on the application context, is shared by
 * every LocalMediaRepository. insert maps each field of the item to a column and hands back the
 * row id the store chose.
 */
package com.mibetro.midrive.app.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mibetro.midrive.app.model.DBLocalMediaItem;

/**
 * The phone's list of saved photos and videos (the local gallery).
 */
public final class MediaDatabase extends SQLiteOpenHelper {
    /**
     * Created lazily by getInstance under the class lock.
     */
    private static MediaDatabase instance;

    private MediaDatabase(Context context) {
        super(context, "media.db", null, 1);
    }

    public static synchronized MediaDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new MediaDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the key that insert's replace-on-conflict matches on; the boolean fields are
        // stored as INTEGER 1 or 0.
        db.execSQL("CREATE TABLE local_media (id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT, name TEXT, nick_name TEXT,"
                + " type INTEGER, size INTEGER, create_time INTEGER, channel INTEGER, device_module INTEGER, device_type INTEGER,"
                + " hevc INTEGER, device_id TEXT, master_logo TEXT, source INTEGER, ext_file TEXT, has_ext_info INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Adds the item, or replaces its row when it has one already; returns it with its row id, or
     * null when it could not be stored.
     */
    public DBLocalMediaItem insert(DBLocalMediaItem item) {
        ContentValues values = new ContentValues();
        // A null id lets SQLite assign the next row id; an id already in the table makes the new
        // row replace the old one under the same id.
        values.put("id", item.getId());
        values.put("path", item.getPath());
        values.put("name", item.getName());
        values.put("nick_name", item.getNickName());
        values.put("type", item.getType());
        values.put("size", item.getSize());
        values.put("create_time", item.getCreateTimeStamp());
        values.put("channel", item.getChannel());
        values.put("device_module", item.getDeviceModule());
        values.put("device_type", item.getDeviceType());
        // Stored in three states: true as 1, false as 0, and null as NULL, which
        // LocalMediaRepository.query reads back the same way.
        values.put("hevc", item.getHevc() == null ? null : item.getHevc() ? 1 : 0);
        values.put("device_id", item.getDeviceId());
        values.put("master_logo", item.getMasterLogoData());
        values.put("source", item.getFrom());
        values.put("ext_file", item.getExtFile());
        // Unlike hevc, this flag is always written as 1 or 0 and is never NULL.
        values.put("has_ext_info", item.isHasExtInfo() ? 1 : 0);
        long id = getWritableDatabase().insertWithOnConflict("local_media", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (id == -1) {
            return null;
        }
        // The same object is returned, now carrying its row id, so callers can keep using their
        // own reference.
        item.setId(id);
        return item;
    }
}
