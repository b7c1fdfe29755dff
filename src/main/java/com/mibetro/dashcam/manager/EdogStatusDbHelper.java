/*
 * The helper keeps e-dog package rows in one table, in a database file named by the caller, keyed
 * by id plus type. insert and insertAll write or replace whole rows. update and updateState change
 * only rows that already exist. Reads map each row back into an EdogStatus, ordered by id.
 */
package com.mibetro.dashcam.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mibetro.dashcam.model.EdogStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * The e-dog data packages the app knows, with their download state (SQLite; one row per id and
 * type).
 */
public class EdogStatusDbHelper extends SQLiteOpenHelper {
    private static final String TABLE = "edog_status";

    /**
     * Each dbName is a separate file with its own copy of the table.
     */
    public EdogStatusDbHelper(Context context, String dbName) {
        super(context, dbName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT NOT NULL, type INTEGER NOT NULL, state INTEGER, name TEXT,"
                + " version TEXT, url TEXT, PRIMARY KEY (id, type))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void clearAll() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    public void insert(EdogStatus status) {
        // A row with the same id and type is replaced whole.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values(status), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void update(EdogStatus status) {
        // Nothing changes if no row has this id and type.
        getWritableDatabase().update(TABLE, values(status), "id = ? AND type = ?",
                new String[]{status.getId(), String.valueOf(status.getType())});
    }

    public void insertAll(List<EdogStatus> statusList) {
        SQLiteDatabase db = getWritableDatabase();
        // In one transaction the list is written all or nothing: an exception skips
        // setTransactionSuccessful, and endTransaction then rolls back.
        db.beginTransaction();
        try {
            for (EdogStatus status : statusList) {
                db.insertWithOnConflict(TABLE, null, values(status), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void updateState(EdogStatus status, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        getWritableDatabase().update(TABLE, values, "id = ? AND type = ?",
                new String[]{status.getId(), String.valueOf(status.getType())});
        // Setting state on the bean keeps the caller's object in step with the value written.
        status.setState(state);
    }

    public List<EdogStatus> listByType(int type) {
        return query("type = ?", new String[]{String.valueOf(type)});
    }

    public EdogStatus getStatus(String id, int type) {
        // The (id, type) key allows at most one match.
        List<EdogStatus> list = query("id = ? AND type = ?", new String[]{id, String.valueOf(type)});
        return list.isEmpty() ? null : list.get(0);
    }

    private List<EdogStatus> query(String selection, String[] args) {
        List<EdogStatus> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id", "type", "state", "name", "version", "url"},
                selection, args, null, null, "id")) {
            while (cursor.moveToNext()) {
                EdogStatus status = new EdogStatus();
                status.setId(cursor.getString(0));
                status.setType(cursor.getInt(1));
                // A NULL state column is read as 0.
                status.setState(cursor.getInt(2));
                status.setName(cursor.getString(3));
                status.setVersion(cursor.getString(4));
                status.setUrl(cursor.getString(5));
                list.add(status);
            }
        }
        return list;
    }

    private static ContentValues values(EdogStatus status) {
        ContentValues values = new ContentValues();
        values.put("id", status.getId());
        values.put("type", status.getType());
        values.put("state", status.getState());
        values.put("name", status.getName());
        values.put("version", status.getVersion());
        values.put("url", status.getUrl());
        return values;
    }
}
