package com.dalvodor.wjoklib.okhttp.download.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Entry point of the download database: the open helpers create the table, newSession() hands
 * out the DAOs.
 */
public class DaoMaster {
    private static final int SCHEMA_VERSION = 1;

    private final SQLiteDatabase db;

    public DaoMaster(SQLiteDatabase db) {
        this.db = db;
    }

    public DaoSession newSession() {
        return new DaoSession(db);
    }

    /**
     * Creates the table of a new database.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            DownloadDao.createTable(db);
        }
    }

    /**
     * Upgrades by dropping and recreating the table (stored progress is lost).
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            DownloadDao.dropTable(db);
            onCreate(db);
        }
    }
}
