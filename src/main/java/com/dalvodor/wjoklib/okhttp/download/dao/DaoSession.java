package com.dalvodor.wjoklib.okhttp.download.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * Holds the DAOs of one opened download database.
 */
public class DaoSession {
    private final DownloadDao downloadDao;

    DaoSession(SQLiteDatabase db) {
        downloadDao = new DownloadDao(db);
    }

    public DownloadDao getDownloadDao() {
        return downloadDao;
    }
}
