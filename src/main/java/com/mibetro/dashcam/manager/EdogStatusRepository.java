/*
 * Gives process-wide access to EdogStatus records kept by EdogStatusDbHelper in the
 * "electronic_dog_data.db" database; each method delegates to that helper. getInstance creates the
 * single instance lazily, using double-checked locking on a volatile field.
 */
package com.mibetro.dashcam.manager;

import android.content.Context;

import com.mibetro.dashcam.model.EdogStatus;

import java.util.List;

public class EdogStatusRepository {
    private static volatile EdogStatusRepository instance;
    private final EdogStatusDbHelper dbHelper;

    /**
     * Because the constructor is public, calls that bypass getInstance create another helper for
     * the same database name.
     */
    public EdogStatusRepository(Context context) {
        dbHelper = new EdogStatusDbHelper(context, "electronic_dog_data.db");
    }

    public static EdogStatusRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (EdogStatusRepository.class) {
                if (instance == null) {
                    // The application context is passed so the shared instance does not keep an
                    // Activity alive.
                    instance = new EdogStatusRepository(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void clearAll() {
        dbHelper.clearAll();
    }

    public void insert(EdogStatus edogStatus) {
        dbHelper.insert(edogStatus);
    }

    public void update(EdogStatus edogStatus) {
        dbHelper.update(edogStatus);
    }

    public void insertAll(List<EdogStatus> edogStatusList) {
        dbHelper.insertAll(edogStatusList);
    }

    public void updateState(EdogStatus edogStatus, int state) {
        dbHelper.updateState(edogStatus, state);
    }

    public List<EdogStatus> listByType(int type) {
        return dbHelper.listByType(type);
    }

    /**
     * This never returns null: if no row matches the id and type, a freshly constructed EdogStatus
     * is returned. Callers cannot detect a missing record with a null check.
     */
    public EdogStatus getStatus(String id, int type) {
        EdogStatus status = dbHelper.getStatus(id, type);
        if (status != null) {
            return status;
        }
        return new EdogStatus();
    }
}
