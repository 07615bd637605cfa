/*
 * getInstance keeps one helper per DbManager, replacing it when a different manager is passed.
 * openDatabase and closeDatabase are both synchronized on the helper, so the counter and the
 * connection always change together.
 */
package com.drabedex.module.main.updateApp;

import android.database.sqlite.SQLiteDatabase;

/**
 * Shares one connection to the older database among its readers: openDatabase and closeDatabase
 * come in pairs, and the connection closes when the last reader closes it.
 */
public class DbHelper {

    private static DbHelper instance;

    private final DbManager dbManager;
    private SQLiteDatabase database;
    private int openCount;

    private DbHelper(DbManager dbManager) {
        this.dbManager = dbManager;
    }

    public static synchronized DbHelper getInstance(DbManager dbManager) {
        if (instance == null || instance.dbManager != dbManager) {
            instance = new DbHelper(dbManager);
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        // A new connection is fetched on the first open, or when the held one is missing or
        // closed; two opens give a count of 2 and share one connection.
        if (openCount++ == 0 || database == null || !database.isOpen()) {
            database = dbManager.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        // A close at count 0 is ignored. With a count of 2, the first close leaves the connection
        // open and the second closes it and drops the reference.
        if (openCount > 0 && --openCount == 0 && database != null) {
            database.close();
            database = null;
        }
    }
}
