/*
 * Maps DownloadEntity objects to rows of a single SQLite table and back, using the DOWNLOAD_ID
 * text key to look up, replace and delete rows. createTable and dropTable are static and called by
 * DaoMaster's open helpers. The instance methods run on the database that DaoSession passes in.
 * The order of COLUMNS must match the positions readEntity reads and the argument order of
 * DownloadEntity's constructor.
 */
package com.dalvodor.wjoklib.okhttp.download.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes DownloadEntity rows of the DOWNLOAD_ENTITY table (key DOWNLOAD_ID).
 */
public class DownloadDao {
    private static final String TABLENAME = "DOWNLOAD_ENTITY";

    private static final String COL_ID = "DOWNLOAD_ID";
    private static final String COL_TOTAL = "TOTAL_SIZE";
    private static final String COL_COMPLETED = "COMPLETED_SIZE";
    private static final String COL_URL = "URL";
    private static final String COL_DIR = "SAVE_DIR_PATH";
    private static final String COL_NAME = "FILE_NAME";
    private static final String COL_STATUS = "DOWNLOAD_STATUS";
    /**
     * Order matters: readEntity reads by position, from 0 for the id to 6 for the status.
     */
    private static final String[] COLUMNS = {COL_ID, COL_TOTAL, COL_COMPLETED, COL_URL, COL_DIR, COL_NAME, COL_STATUS};

    private final SQLiteDatabase db;

    DownloadDao(SQLiteDatabase db) {
        this.db = db;
    }

    static void createTable(SQLiteDatabase db) {
        // Sizes and status default to 0 and may not be null. URL, directory and file name may be
        // null.
        db.execSQL("CREATE TABLE " + TABLENAME + " ("
                + COL_ID + " TEXT PRIMARY KEY NOT NULL, "
                + COL_TOTAL + " INTEGER NOT NULL DEFAULT 0, "
                + COL_COMPLETED + " INTEGER NOT NULL DEFAULT 0, "
                + COL_URL + " TEXT, "
                + COL_DIR + " TEXT, "
                + COL_NAME + " TEXT, "
                + COL_STATUS + " INTEGER NOT NULL DEFAULT 0)");
    }

    static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLENAME);
    }

    /**
     * @return the row of this id, or null
     */
    public DownloadEntity load(String downloadId) {
        // The id is passed as a bound argument, so ids that contain quotes need no escaping.
        Cursor cursor = db.query(TABLENAME, COLUMNS, COL_ID + "=?", new String[]{downloadId}, null, null, null);
        try {
            // The primary key allows at most one matching row, so only the first row is read.
            return cursor.moveToFirst() ? readEntity(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public List<DownloadEntity> loadAll() {
        List<DownloadEntity> list = new ArrayList<>();
        // No ordering is requested, so rows come in whatever order SQLite returns them.
        Cursor cursor = db.query(TABLENAME, COLUMNS, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                list.add(readEntity(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public void insertOrReplace(DownloadEntity entity) {
        ContentValues values = new ContentValues();
        values.put(COL_ID, entity.getDownloadId());
        values.put(COL_TOTAL, entity.getTotalSize());
        values.put(COL_COMPLETED, entity.getCompletedSize());
        values.put(COL_URL, entity.getUrl());
        values.put(COL_DIR, entity.getSaveDirPath());
        values.put(COL_NAME, entity.getFileName());
        values.put(COL_STATUS, entity.getDownloadStatus());
        // CONFLICT_REPLACE deletes an existing row with the same DOWNLOAD_ID and inserts the new
        // one, so every save rewrites all seven columns.
        db.insertWithOnConflict(TABLENAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteByKey(String downloadId) {
        // Deleting an id that has no row changes nothing and raises no error.
        db.delete(TABLENAME, COL_ID + "=?", new String[]{downloadId});
    }

    private static DownloadEntity readEntity(Cursor cursor) {
        // For example, position 1 is TOTAL_SIZE and position 6 is DOWNLOAD_STATUS, matching
        // COLUMNS.
        return new DownloadEntity(cursor.getString(0), cursor.getLong(1), cursor.getLong(2),
                cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getInt(6));
    }
}
