/*
 * Wraps the lockedapps table to add, remove and test packages by name.
 */
package com.aries.SnapChatLock.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** The set of locked package names; each call opens the database and closes it again. */
public class LockedAppsDao {
    private final LockedAppsOpenHelper mHelper;

    public LockedAppsDao(Context context) {
        mHelper = new LockedAppsOpenHelper(context);
    }

    /** Adding a package that is already locked changes nothing. */
    public void add(String packName) {
        ContentValues values = new ContentValues();
        values.put("packname", packName);
        // CONFLICT_IGNORE relies on the UNIQUE packname column, so a duplicate insert is skipped
        // instead of failing.
        mHelper.getWritableDatabase().insertWithOnConflict(LockedAppsOpenHelper.TABLE, null, values,
                SQLiteDatabase.CONFLICT_IGNORE);
        mHelper.close();
    }

    public void delete(String packName) {
        // Deleting a package that is not stored removes no rows and raises nothing.
        mHelper.getWritableDatabase().delete(LockedAppsOpenHelper.TABLE, "packname = ?", new String[]{packName});
        mHelper.close();
    }

    public boolean find(String packName) {
        Cursor cursor = mHelper.getReadableDatabase().query(LockedAppsOpenHelper.TABLE, null, "packname = ?",
                new String[]{packName}, null, null, null);
        try {
            // True when at least one row matches; the finally block closes the cursor and the
            // helper even if moveToFirst throws.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
            mHelper.close();
        }
    }
}
