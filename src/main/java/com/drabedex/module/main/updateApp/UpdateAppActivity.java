/*
 * Runs a one-shot data carry-over as soon as it is created and then closes itself. It reads users
 * and finished downloads from a SQLite database through DbHelper, re-saves the first song of the
 * newest finished download through LitePal's asynchronous save, and stores 100 under the
 * "qbappdbver" preference. onCreate builds DbManager and DbHelper before posting syncRunnable,
 * because the queries inside it open the database through them. Each query method opens the
 * database, maps every cursor row to an entity, and closes the cursor and database in finally. If
 * the query throws, it returns the rows read so far, possibly none.
 */
package com.drabedex.module.main.updateApp;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.util.EntityConverter;
import com.drabedex.module.common.util.PrefsHelper;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.main.R;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.callback.SaveCallback;

public class UpdateAppActivity extends BaseActivity {

    /**
     * Set once in onCreate; queryFileModels fetches its DbHelper from it again.
     */
    private DbManager dbManager = null;
    private DbHelper dbHelper = null;
    TextView resetView;
    /**
     * Created with the activity on the main thread, so the posted runnable runs on the main looper
     * after onCreate returns.
     */
    Handler handler = new Handler();
    /**
     * Only appended to by syncRunnable as a trace of what it found.
     */
    StringBuilder logBuilder;
    // Marks the first song of the latest finished download as complete, then stores the new database version.
    Runnable syncRunnable = new Runnable() {
        @Override
        public void run() {
            // Users are read only to log the first uid; the result does not change what is saved.
            List<UserEntity> list = loadUsers();
            if (list != null && list.size() > 0) {
                logBuilder.append("===11=" + list.get(0).getUid());
            } else {
                Log.e("======UserEntity==", "======不存在===");
            }

            // The finished downloads come back ordered by _id descending, so index 0 is the most
            // recently inserted one.
            List<FileModel> downList = loadDownloadTasks();
            if (downList != null && downList.size() > 0) {
                int conid = downList.get(0).getConid();
                List<SongEntity> songList = loadSongs(conid);
                if(songList!=null&&songList.size()>0){
                    // The break after the first pass means at most one song is updated: its
                    // progress is set to 100, its status to 7 and its md5 to the hash of its play
                    // URL.
                    for(SongEntity songEntity:songList){
                        songEntity.setProgress(100);
                        songEntity.setStatus(7);
                        songEntity.setMd5(StringUtils.md5(songEntity.getPlayurl()));
                        // saveAsync returns at once, so finish below can run before the save
                        // completes; the callback does not look at the result.
                        EntityConverter.toDbModel(songEntity).saveAsync().listen(new SaveCallback() {
                            @Override
                            public void onFinish(boolean success) {

                            }
                        });
                        break;
                    }
                }

                // loadSongs returns an empty list rather than null when nothing matches, so size()
                // here yields 0 in that case.
                logBuilder.append("===22=" + songList.size());
                Log.e("====22=", "=====22====");
            } else {
                Log.e("======downloadFinish==", "======不存在===");
            }
            // Written whether or not any rows were found, so the version marker is set even when
            // the tables are empty.
            PrefsHelper.getInstance().putInt("qbappdbver", 100);
            finish();
        }
    };

    /**
     * Callers pair this with dbHelper.closeDatabase once they are done.
     */
    private SQLiteDatabase getDatabase() {
        return dbHelper.openDatabase();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_app);
        dbManager = DbManager.getInstance(this);
        dbHelper = DbHelper.getInstance(dbManager);
        resetView = (TextView) findViewById(R.id.reset_download);
        logBuilder = new StringBuilder();
        handler.post(syncRunnable);
    }

    /**
     * Maps every UserEntity row to a UserEntity; uid is read as an int and stored as its decimal
     * string, for example 42 becomes "42".
     */
    public List<UserEntity> loadUsers() {
        Cursor c = null;
        List<UserEntity> list = new ArrayList<UserEntity>();
        SQLiteDatabase db = getDatabase();
        try {
            c = db.rawQuery("select * from " + "UserEntity", null);
            while (c.moveToNext()) {
                UserEntity one = new UserEntity();
                one.setUid(c.getInt(c.getColumnIndex("uid")) + "");
                one.setMobile(c.getString(c.getColumnIndex("mobile")));
                one.setUsername(c.getString(c.getColumnIndex("username")));
                one.setNikename(c.getString(c.getColumnIndex("nikename")));
                one.setPassword(c.getString(c.getColumnIndex("password")));
                one.setEmail(c.getString(c.getColumnIndex("email")));
                one.setPoint(c.getString(c.getColumnIndex("point")));
                one.setVip(c.getString(c.getColumnIndex("vip")));
                one.setVip_time(c.getString(c.getColumnIndex("vip_time")));
                one.setVip_time2(c.getString(c.getColumnIndex("vip_time2")));
                one.setBaby_name(c.getString(c.getColumnIndex("baby_name")));
                one.setBaby_birth(c.getString(c.getColumnIndex("baby_birth")));
                one.setBaby_sex(c.getString(c.getColumnIndex("baby_sex")));
                one.setBaby_nikename(c.getString(c.getColumnIndex("baby_nikename")));
                one.setAvater(c.getString(c.getColumnIndex("avater")));
                list.add(one);
            }
            // The cursor is closed early on success; the isClosed check in finally keeps it from
            // being closed twice.
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != c && !c.isClosed()) c.close();
            if (null != db) dbHelper.closeDatabase();
        }
        return list;
    }

    /**
     * Loads the songs with the given conid through a bound selection argument; every returned row
     * shares that conid, so the "conid desc" order does not change their order.
     */
    List<SongEntity> loadSongs(int conid) {
        SQLiteDatabase db = getDatabase();
        Cursor cursor = db.query("SongEntity", null, "conid = ?", new String[]{conid + ""}, null, null, " conid desc");
        List<SongEntity> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                SongEntity one = new SongEntity();
                // Column indexes are looked up again for each row; the values are then copied into
                // the entity.
                int conid_int = cursor.getColumnIndex("conid");
                int catid_int = cursor.getColumnIndex("catid");
                int title_int = cursor.getColumnIndex("title");
                int playurl_int = cursor.getColumnIndex("playurl");
                int playurl_h_int = cursor.getColumnIndex("playurl_h");
                int pic_b_int = cursor.getColumnIndex("pic_b");
                int pic_s_int = cursor.getColumnIndex("pic_s");
                int star_int = cursor.getColumnIndex("star");
                one.setConid(cursor.getInt(conid_int));
                one.setTitle(cursor.getString(title_int));
                one.setCatid(cursor.getInt(catid_int));
                one.setPlayurl(cursor.getString(playurl_int));
                one.setPlayurl_h(cursor.getString(playurl_h_int));
                one.setPic_b(cursor.getString(pic_b_int));
                one.setPic_s(cursor.getString(pic_s_int));
                // star is read as a string and converted with StringUtils.toInt.
                one.setStar(StringUtils.toInt(cursor.getString(star_int)));
                list.add(one);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    public List<FileModel> loadDownloadTasks() {
        // Selects downloads with status 0 and progress 100, meaning fully downloaded tasks.
        List<FileModel> list = queryFileModels(" status = 0 and progress = 100 ");
        return list;
    }

    /**
     * The where text is pasted raw after " where ", and an empty string selects every row. For
     * example, loadDownloadTasks yields "select * from FileModel where  status = 0 and progress =
     * 100  order by _id desc ", newest rows first.
     */
    public List<FileModel> queryFileModels(String where) {
        // Fetches the helper through DbHelper.getInstance instead of using the field; it is opened
        // and closed within this call.
        DbHelper dbHelper = DbHelper.getInstance(dbManager);
        List<FileModel> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.openDatabase();
        String whereStr = "";
        if (!where.equals("")) {
            whereStr = " where " + where;
        }
        Cursor c = null;
        try {
            c = db.rawQuery("select * from " + "FileModel" + whereStr + " order by _id desc ", null);
            while (c.moveToNext()) {
                FileModel one = new FileModel();
                int catId = c.getInt(c.getColumnIndex("catid"));
                String catid_t = c.getString(c.getColumnIndex("catName"));
                int conid = c.getInt(c.getColumnIndex("conid"));
                int fileId = c.getInt(c.getColumnIndex("fileid"));
                String img = c.getString(c.getColumnIndex("img"));
                int isPaused = c.getInt(c.getColumnIndex("isPaused"));
                int isWait = c.getInt(c.getColumnIndex("isWait"));
                String name = c.getString(c.getColumnIndex("name"));
                int progress = c.getInt(c.getColumnIndex("progress"));
                String updateTime = c.getString(c.getColumnIndex("updateTime"));
                String url = c.getString(c.getColumnIndex("url"));
                int status = c.getInt(c.getColumnIndex("status"));
                String downloadPerSize = c.getString(c.getColumnIndex("downloadPerSize"));
                one.setCatId(catId);
                one.setCatName(catid_t);
                one.setConid(conid);
                one.setFileId(fileId);
                one.setImg(img);
                one.setIsPaused(isPaused);
                one.setIsWait(isWait);
                one.setName(name);
                one.setProgress(progress);
                one.setUpdateTime(updateTime);
                one.setUrl(url);
                one.setStatus(status);
                one.setDownloadPerSize(downloadPerSize);
                list.add(one);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != c && !c.isClosed()) c.close();
            if (null != db) dbHelper.closeDatabase();
        }
        return list;
    }

}
