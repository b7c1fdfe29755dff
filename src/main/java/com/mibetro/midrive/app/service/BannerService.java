/*
 * Keeps the home banners in a small SQLite table so the home tab can show them before a fresh
 * fetch arrives. One shared helper, built on the application context, owns the database.
 * saveBanners appends rows in one transaction, clear empties the table, and getBanners reads rows
 * back in insertion order. Because saving appends, replacing the whole set means calling clear
 * before saveBanners.
 */
package com.mibetro.midrive.app.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mibetro.midrive.app.model.DBBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * The home banners last fetched, kept on the phone so the home tab shows them at once.
 */
public final class BannerService extends SQLiteOpenHelper {
    /**
     * The single helper for the process; getInstance creates it lazily under the class lock.
     */
    private static BannerService instance;

    private BannerService(Context context) {
        super(context, "banner.db", null, 1);
    }

    public static synchronized BannerService getInstance(Context context) {
        if (instance == null) {
            // The helper keeps the application context, so it never holds on to an activity.
            instance = new BannerService(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // row_id is AUTOINCREMENT, so it grows with each insert; getBanners sorts on it to get the
        // order the banners were saved in.
        db.execSQL("CREATE TABLE banner (row_id INTEGER PRIMARY KEY AUTOINCREMENT, banner_id INTEGER, title TEXT,"
                + " image_url TEXT, link_url TEXT, location INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The first banners kept, at most count, in the order they were saved.
     */
    public List<DBBanner> getBanners(int count) {
        List<DBBanner> banners = new ArrayList<>();
        // The limit is passed as text: a count of 3 reads rows in row_id order and stops after
        // three, and 0 gives an empty list. try-with-resources closes the cursor even if a column
        // lookup throws.
        try (Cursor cursor = getReadableDatabase().query("banner", null, null, null, null, null, "row_id", String.valueOf(count))) {
            while (cursor.moveToNext()) {
                DBBanner banner = new DBBanner();
                // A NULL column becomes a null field rather than a number, both here and for
                // location below.
                banner.setId(cursor.isNull(cursor.getColumnIndexOrThrow("banner_id")) ? null : cursor.getLong(cursor.getColumnIndexOrThrow("banner_id")));
                banner.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                banner.setImageUrl(cursor.getString(cursor.getColumnIndexOrThrow("image_url")));
                banner.setLinkUrl(cursor.getString(cursor.getColumnIndexOrThrow("link_url")));
                banner.setLocation(cursor.isNull(cursor.getColumnIndexOrThrow("location")) ? null : cursor.getShort(cursor.getColumnIndexOrThrow("location")));
                banners.add(banner);
            }
        }
        return banners;
    }

    public void clear() {
        getWritableDatabase().delete("banner", null, null);
    }

    public void saveBanners(List<DBBanner> banners) {
        SQLiteDatabase db = getWritableDatabase();
        // All inserts commit together: if an exception skips setTransactionSuccessful,
        // endTransaction rolls the whole batch back. insert reports a failure by returning -1
        // rather than throwing, so a row that fails is skipped and the rest still commit.
        db.beginTransaction();
        try {
            for (DBBanner banner : banners) {
                ContentValues values = new ContentValues();
                values.put("banner_id", banner.getId());
                values.put("title", banner.getTitle());
                values.put("image_url", banner.getImageUrl());
                values.put("link_url", banner.getLinkUrl());
                values.put("location", banner.getLocation());
                db.insert("banner", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
