/*
 * getInstance keeps one open helper per application context and builds a new one when the
 * application context changes. DbHelper shares the connections this helper opens.
 */
package com.drabedex.module.main.updateApp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the older app database (its UserEntity, SongEntity and FileModel tables) that
 * UpdateAppActivity migrates from. Its tables are read as they are: nothing is created or upgraded.
 */
public class DbManager extends SQLiteOpenHelper {

    public static final String DB_NAME = "qbapp.db";

    private static DbManager instance;

    private final Context owner;

    private DbManager(Context app) {
        // Version 1 with empty callbacks, so opening the file runs no schema code whatever version
        // it carries.
        super(app, DB_NAME, null, 1);
        owner = app;
    }

    /** The manager of the running application (a new one if the application is new). */
    public static synchronized DbManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.owner != app) {
            instance = new DbManager(app);
        }
        return instance;
    }

    /**
     * If the file does not exist, opening creates an empty one and this adds no tables to it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Overridden with an empty body because SQLiteOpenHelper's default downgrade throws, which
     * would stop a file with a higher version from opening.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
