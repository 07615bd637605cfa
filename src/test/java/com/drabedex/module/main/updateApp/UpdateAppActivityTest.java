/*
 * Checks UpdateAppActivity's migration from an older database named DbManager.DB_NAME into the
 * LitePal store. The first test writes that database by hand with raw SQLite: two download rows
 * and one song row. It also stores a SongEntity with the same conid through LitePal, starts the
 * activity and polls the main looper until that song's status becomes 7. The second test starts
 * the activity with no older database and checks that version 100 is still stored under qbappdbver
 * and that the activity finishes.
 */
package com.drabedex.module.main.updateApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.drabedex.module.common.base.BaseApplication;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.util.PrefsHelper;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.MainLooper;

/**
 * The one-shot migration: the song of the newest finished download in the older database is marked
 * downloaded on its row of the current database, and the new database version is stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class UpdateAppActivityTest {

    @Test
    public void migratesTheFinishedDownloadsSongIntoTheCurrentDatabase() {
        Context app = RuntimeEnvironment.getApplication();
        // Opening or creating at the app's database path makes the file that the activity looks
        // for.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(DbManager.DB_NAME), null);
        // The tables carry the older schema's columns; most of them are left null in the inserted
        // rows.
        old.execSQL("CREATE TABLE FileModel (_id INTEGER PRIMARY KEY, catid INTEGER, catName TEXT, conid INTEGER,"
                + " fileid INTEGER, img TEXT, isPaused INTEGER, isWait INTEGER, name TEXT, progress INTEGER,"
                + " updateTime TEXT, url TEXT, status INTEGER, downloadPerSize TEXT)");
        old.execSQL("CREATE TABLE SongEntity (conid INTEGER, catid INTEGER, title TEXT, playurl TEXT,"
                + " playurl_h TEXT, pic_b TEXT, pic_s TEXT, star TEXT)");
        // The rows get ids 1 and 2 in insertion order, so the finished conid 7 row is older than
        // the conid 8 row, which is at 40 and must be passed over.
        old.insert("FileModel", null, fileModel(7, 100));
        old.insert("FileModel", null, fileModel(8, 40)); // newer, but unfinished
        ContentValues song = new ContentValues();
        song.put("conid", 7);
        song.put("catid", 3031);
        song.put("title", "old title");
        song.put("playurl", "http://files.example/7.mp4");
        song.put("star", "3");
        old.insert("SongEntity", null, song);
        // Closed before the activity runs, so the activity can open the file itself.
        old.close();

        // A row with conid 7 already exists in the current store, so the migration must update it
        // rather than add a second one.
        SongEntity stored = new SongEntity();
        stored.setConid(7);
        stored.setTitle("current title");
        stored.save();

        Robolectric.buildActivity(UpdateAppActivity.class).setup();
        // The wait polls the current store until status 7 is written for conid 7.
        MainLooper.await(() -> UserUtils.getSongByConid(7).getStatus() == 7);

        // A single row for conid 7 proves an update rather than an insert.
        assertEquals(1, DataSupport.where("conid = ?", "7").find(SongEntity.class).size());
        SongEntity migrated = UserUtils.getSongByConid(7);
        // The title stays the current one, while progress and the md5 of the old play URL come
        // from the old data.
        assertEquals("current title", migrated.getTitle());
        assertEquals(100, migrated.getProgress());
        assertEquals(StringUtils.md5("http://files.example/7.mp4"), migrated.getMd5());
        assertEquals(100, PrefsHelper.getInstance().getInt("qbappdbver"));
    }

    @Test
    public void withoutAnOlderDatabaseItStillRecordsTheVersionAndCloses() {
        // With no older file the activity still finishes, and isFinishing is polled on the main
        // looper.
        UpdateAppActivity activity = Robolectric.buildActivity(UpdateAppActivity.class).setup().get();
        MainLooper.await(activity::isFinishing);
        assertEquals(100, PrefsHelper.getInstance().getInt("qbappdbver"));
        // No song is created when there is nothing to migrate.
        assertTrue(DataSupport.findAll(SongEntity.class).isEmpty());
    }

    /**
     * Builds a FileModel row whose url ends in conid plus ".mp4", so conid 7 matches the song's
     * playurl.
     */
    private static ContentValues fileModel(int conid, int progress) {
        ContentValues v = new ContentValues();
        v.put("catid", 3031);
        v.put("catName", "songs");
        v.put("conid", conid);
        v.put("fileid", conid);
        v.put("name", "song " + conid);
        v.put("progress", progress);
        v.put("url", "http://files.example/" + conid + ".mp4");
        v.put("status", 0);
        return v;
    }
}
