/*
 * Opens the SQLite database flagman.db shipped through SQLiteAssetHelper and logs each version
 * upgrade.
 */
package com.dallara.flagmanrlsexpert.localdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;
import com.dallara.flagmanrlsexpert.core.FLogger;

public class DatabaseHelper extends SQLiteAssetHelper {

    private static final String DATABASE_NAME = "flagman.db";
    /**
     * When this number is above the version stored on the device, onUpgrade runs.
     */
    private static final int DATABASE_VERSION = 4;

    DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The library's upgrade handling runs first; the log line is written afterwards.
        super.onUpgrade(db, oldVersion, newVersion);
        FLogger.d("Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
    }
}
