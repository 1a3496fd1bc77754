/*
 * Creates the single table behind LockedAppsDao.
 */
package com.aries.SnapChatLock.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The database of locked package names. */
public class LockedAppsOpenHelper extends SQLiteOpenHelper {
    static final String TABLE = "lockedapps";

    public LockedAppsOpenHelper(Context context) {
        super(context, "applock.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE constraint on packname is what lets LockedAppsDao.add ignore repeated
        // inserts.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, packname TEXT UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
