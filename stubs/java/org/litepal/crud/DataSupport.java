// Stands in for LitePal's org.litepal.crud.DataSupport (LitePal is not served by a registry): the
// base of the stored beans, with the calls the app makes, over android.database.sqlite (see Store).
// As in LitePal, an "id" field the class declares follows the row id: save() assigns it.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.async.SaveExecutor;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;

public class DataSupport {

    private long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /** Forgets this object's row, so the next save() inserts it anew (LitePal's clearSavedState). */
    public void clearSavedState() {
        baseObjId = 0;
    }

    void assignId(long rowId) {
        baseObjId = rowId;
        Field id = Store.idField(getClass());
        if (id != null) {
            try {
                if (id.getType() == int.class || id.getType() == Integer.class) {
                    id.set(this, (int) rowId);
                } else {
                    id.set(this, rowId);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Inserts this object, or rewrites its row when it is already saved; false on failure. */
    public synchronized boolean save() {
        try {
            saveThrows();
            return true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Errors surface as whatever runtime exception SQLite raises, where LitePal wraps save
     * failures in its own exception type.
     */
    public synchronized void saveThrows() {
        // The class's table is created or widened on first use, whereas LitePal only has tables
        // for the classes mapped in litepal.xml.
        SQLiteDatabase db = Store.ready(getClass());
        ContentValues cv = Store.values(this, false);
        if (isSaved()) {
            db.update(Store.table(getClass()), cv, "id = ?", new String[]{String.valueOf(baseObjId)});
        } else {
            assignId(db.insertOrThrow(Store.table(getClass()), null, cv));
        }
    }

    /** Saves on a worker thread; the listener hears the result on the main thread. */
    public SaveExecutor saveAsync() {
        final SaveExecutor executor = new SaveExecutor();
        new Thread(new Runnable() {
            @Override
            public void run() {
                executor.finish(save());
            }
        }).start();
        return executor;
    }

    /** Deletes this object's row; returns the rows deleted (0 when it was never saved). */
    public synchronized int delete() {
        if (!isSaved()) {
            return 0;
        }
        int n = Store.ready(getClass()).delete(Store.table(getClass()), "id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return n;
    }

    /**
     * Writes this object's values into every row that matches the conditions (all rows when there
     * are none). As in LitePal, fields holding their default value (0, false, null) are left out.
     */
    public synchronized int updateAll(String... conditions) {
        ContentValues cv = Store.values(this, true);
        if (cv.size() == 0) {
            return 0;
        }
        return Store.ready(getClass()).update(Store.table(getClass()), cv, Store.clause(conditions), Store.args(conditions));
    }

    public static ClusterQuery where(String... conditions) {
        ClusterQuery q = new ClusterQuery();
        q.where = Store.clause(conditions);
        q.args = Store.args(conditions);
        return q;
    }

    public static ClusterQuery order(String column) {
        ClusterQuery q = new ClusterQuery();
        q.order = column;
        return q;
    }

    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids == null || ids.length == 0) {
            return Store.query(modelClass, null, null, null, null);
        }
        StringBuilder in = new StringBuilder("id in (");
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            in.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(ids[i]);
        }
        return Store.query(modelClass, in.append(')').toString(), args, null, null);
    }

    /** Deletes the rows that match the conditions (all rows when there are none). */
    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        return Store.ready(modelClass).delete(Store.table(modelClass), Store.clause(conditions), Store.args(conditions));
    }

    public static synchronized boolean isExist(Class<?> modelClass, String... conditions) {
        return DatabaseUtils.queryNumEntries(Store.ready(modelClass), Store.table(modelClass),
                Store.clause(conditions), Store.args(conditions)) > 0;
    }

    /** Saves every object of the collection in one transaction; a null or empty one saves nothing. */
    public static synchronized <T extends DataSupport> void saveAll(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) {
            return;
        }
        SQLiteDatabase db = Store.ready(collection.iterator().next().getClass());
        db.beginTransaction();
        try {
            for (T model : collection) {
                Store.ready(model.getClass());
                model.saveThrows();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
