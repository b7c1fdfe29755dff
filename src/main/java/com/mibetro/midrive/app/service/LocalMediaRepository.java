/*
 * Saves and finds the local gallery's media records, reading and writing through the shared
 * MediaDatabase. save hands an item to MediaDatabase.insert. query finds the newest row that
 * matches a file name, device id and size, and rebuilds the item column by column. convert then
 * copies that item into the LocalMediaItem form. The small cursor helpers keep SQL NULLs as Java
 * nulls.
 */
package com.mibetro.midrive.app.service;

import android.content.Context;
import android.database.Cursor;

import com.mibetro.midrive.app.model.DBLocalMediaItem;
import com.mibetro.midrive.base.model.LocalMediaItem;

/**
 * The saved media of the local gallery, over the media database: finds a device's file again by
 * its name and size.
 */
public final class LocalMediaRepository {
    private final MediaDatabase database;

    private LocalMediaRepository(Context context) {
        database = MediaDatabase.getInstance(context);
    }

    /**
     * Each call makes a new wrapper, but every wrapper uses the one MediaDatabase instance.
     */
    public static LocalMediaRepository obtain(Context context) {
        return new LocalMediaRepository(context);
    }

    public DBLocalMediaItem save(DBLocalMediaItem item) {
        return database.insert(item);
    }

    /**
     * The newest saved item of the device with this file name and size, or null.
     */
    public DBLocalMediaItem query(String name, String deviceId, Long size) {
        // id is AUTOINCREMENT, so ordering by id descending with a limit of 1 picks the most
        // recently inserted match. The size is bound as text, and the column's integer affinity
        // lets "1024" match a stored 1024.
        try (Cursor cursor = database.getReadableDatabase().query("local_media", null,
                "name = ? AND device_id = ? AND size = ?", new String[]{name, deviceId, String.valueOf(size)},
                null, null, "id DESC", "1")) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            DBLocalMediaItem item = new DBLocalMediaItem();
            item.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
            item.setPath(string(cursor, "path"));
            item.setName(string(cursor, "name"));
            item.setNickName(string(cursor, "nick_name"));
            item.setType(cursor.isNull(cursor.getColumnIndexOrThrow("type")) ? null : cursor.getShort(cursor.getColumnIndexOrThrow("type")));
            item.setSize(number(cursor, "size"));
            item.setCreateTimeStamp(number(cursor, "create_time"));
            item.setChannel(number(cursor, "channel"));
            item.setDeviceModule(integer(cursor, "device_module"));
            item.setDeviceType(integer(cursor, "device_type"));
            Integer hevc = integer(cursor, "hevc");
            // A stored 1 reads as true, any other number reads as false, and NULL stays null.
            item.setHevc(hevc == null ? null : hevc == 1);
            item.setDeviceId(string(cursor, "device_id"));
            item.setMasterLogoData(string(cursor, "master_logo"));
            item.setFrom(integer(cursor, "source"));
            item.setExtFile(string(cursor, "ext_file"));
            // Only a stored 1 counts; both 0 and NULL give false.
            item.setHasExtInfo(Integer.valueOf(1).equals(integer(cursor, "has_ext_info")));
            return item;
        }
    }

    /**
     * The item as the device plugins see it.
     */
    public LocalMediaItem convert(DBLocalMediaItem item) {
        // The row id, the nick name and the ext-info flag are not carried over into the plugin
        // item.
        LocalMediaItem media = new LocalMediaItem();
        media.setPath(item.getPath());
        media.setName(item.getName());
        media.setType(item.getType());
        media.setSize(item.getSize());
        media.setCreateTimeStamp(item.getCreateTimeStamp());
        media.setChannel(item.getChannel());
        media.setDeviceModule(item.getDeviceModule());
        media.setDeviceType(item.getDeviceType());
        media.setHevc(item.getHevc());
        media.setDeviceId(item.getDeviceId());
        media.setLogoData(item.getMasterLogoData());
        // shortValue keeps only the low 16 bits, so a source of 70000 would come out as 4464.
        media.setFrom(item.getFrom() == null ? null : item.getFrom().shortValue());
        media.setExtFile(item.getExtFile());
        return media;
    }

    private static String string(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * The NULL check comes first so that a NULL column gives null instead of a number; integer
     * below does the same.
     */
    private static Long number(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    private static Integer integer(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? null : cursor.getInt(index);
    }
}
