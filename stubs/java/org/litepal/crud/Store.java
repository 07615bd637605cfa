// Part of the stand-in for LitePal (not served by a registry): the SQLite database behind
// DataSupport. Each stored class has a table of its own name, with an autoincrement "id" and one
// column per field (primitives, boxed numbers, String, Date; lists of those as JSON text).
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.litepal.LitePalApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {

    static final String DB_NAME = "litepal.db";

    private static SQLiteOpenHelper helper;
    private static Context helperContext;
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();
    private static final Set<String> READY = new HashSet<>();

    private Store() {
    }

    /** Opens the database of the current application context (a new context opens its own). */
    static synchronized SQLiteDatabase db() {
        Context context = LitePalApplication.getContext();
        if (helper == null || helperContext != context) {
            if (helper != null) {
                helper.close();
            }
            helperContext = context;
            READY.clear();
            // The name is fixed and the version is always 1, with empty onCreate and onUpgrade;
            // LitePal takes both from litepal.xml and upgrades the tables when the version rises.
            helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    static String table(Class<?> cls) {
        return cls.getSimpleName();
    }

    /** Creates the class's table, or adds the columns it lacks, once per process. */
    static synchronized SQLiteDatabase ready(Class<?> cls) {
        SQLiteDatabase db = db();
        String table = table(cls);
        if (READY.contains(table)) {
            return db;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields(cls)) {
            sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
        }
        db.execSQL(sql.append(')').toString());
        Set<String> have = new HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) {
                have.add(c.getString(c.getColumnIndexOrThrow("name")).toLowerCase());
            }
        }
        // Columns are only ever added, never dropped; LitePal's upgrade also removes the columns
        // of fields a class no longer has.
        for (Field f : fields(cls)) {
            if (!have.contains(f.getName().toLowerCase())) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + f.getName() + " " + sqlType(f.getType()));
            }
        }
        READY.add(table);
        return db;
    }

    /** The id field the class declares itself (its value follows the row id), or null. */
    static Field idField(Class<?> cls) {
        for (Class<?> c = cls; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && f.getName().equalsIgnoreCase("id")
                        && (isInt(f.getType()) || isLong(f.getType()))) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    /** The stored fields: every instance field of a supported type except id. */
    static synchronized List<Field> fields(Class<?> cls) {
        List<Field> list = FIELDS.get(cls);
        if (list != null) {
            return list;
        }
        list = new ArrayList<>();
        Set<String> names = new HashSet<>();
        for (Class<?> c = cls; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                        || f.getName().equalsIgnoreCase("id") || !supported(f)
                        || !names.add(f.getName().toLowerCase())) {
                    continue;
                }
                f.setAccessible(true);
                list.add(f);
            }
        }
        FIELDS.put(cls, list);
        return list;
    }

    private static boolean supported(Field f) {
        Class<?> t = f.getType();
        if (t.isPrimitive() || t == String.class || t == Date.class || Number.class.isAssignableFrom(t)
                || t == Boolean.class || t == Character.class) {
            return true;
        }
        if (List.class.isAssignableFrom(t) || Collection.class == t) {
            Type g = f.getGenericType();
            if (g instanceof ParameterizedType) {
                Type a = ((ParameterizedType) g).getActualTypeArguments()[0];
                return a == String.class || a == Integer.class || a == Long.class || a == Double.class
                        || a == Float.class || a == Boolean.class;
            }
        }
        return false;
    }

    private static boolean isInt(Class<?> t) {
        return t == int.class || t == Integer.class || t == short.class || t == Short.class
                || t == byte.class || t == Byte.class;
    }

    private static boolean isLong(Class<?> t) {
        return t == long.class || t == Long.class;
    }

    private static String sqlType(Class<?> t) {
        if (isInt(t) || isLong(t) || t == boolean.class || t == Boolean.class || t == Date.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return "TEXT";
    }

    /** Whether the value is the field type's default (0, false, null), which an update leaves out. */
    static boolean isDefault(Object v) {
        if (v == null) {
            return true;
        }
        if (v instanceof Boolean) {
            return !((Boolean) v);
        }
        if (v instanceof Character) {
            return (Character) v == 0;
        }
        if (v instanceof Number) {
            return ((Number) v).doubleValue() == 0;
        }
        return false;
    }

    static ContentValues values(Object model, boolean skipDefaults) {
        ContentValues cv = new ContentValues();
        for (Field f : fields(model.getClass())) {
            Object v;
            try {
                v = f.get(model);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (skipDefaults && isDefault(v)) {
                continue;
            }
            String k = f.getName();
            if (v == null) {
                cv.putNull(k);
            } else if (v instanceof Boolean) {
                cv.put(k, (Boolean) v ? 1 : 0);
            } else if (v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte) {
                cv.put(k, ((Number) v).longValue());
            } else if (v instanceof Number) {
                cv.put(k, ((Number) v).doubleValue());
            } else if (v instanceof Date) {
                cv.put(k, ((Date) v).getTime());
            } else if (v instanceof Collection) {
                // A list is stored as JSON text in one column, whereas LitePal keeps a generic
                // list in a table of its own.
                cv.put(k, new JSONArray((Collection<?>) v).toString());
            } else {
                cv.put(k, String.valueOf(v));
            }
        }
        return cv;
    }

    static <T> T read(Class<T> cls, Cursor c) throws Exception {
        java.lang.reflect.Constructor<T> ctor = cls.getDeclaredConstructor();
        ctor.setAccessible(true);
        T model = ctor.newInstance();
        long rowId = c.getLong(c.getColumnIndexOrThrow("id"));
        for (Field f : fields(cls)) {
            int i = c.getColumnIndex(f.getName());
            if (i < 0 || c.isNull(i)) {
                continue;
            }
            f.set(model, column(f, c, i));
        }
        ((DataSupport) model).assignId(rowId);
        return model;
    }

    private static Object column(Field f, Cursor c, int i) throws JSONException {
        Class<?> t = f.getType();
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == char.class || t == Character.class) {
            String s = c.getString(i);
            return s.isEmpty() ? (char) 0 : s.charAt(0);
        }
        if (t == Date.class) return new Date(c.getLong(i));
        if (t == String.class) return c.getString(i);
        JSONArray a = new JSONArray(c.getString(i));
        Type e = ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
        List<Object> list = new ArrayList<>();
        for (int k = 0; k < a.length(); k++) {
            if (a.isNull(k)) list.add(null);
            else if (e == String.class) list.add(a.getString(k));
            else if (e == Integer.class) list.add(a.getInt(k));
            else if (e == Long.class) list.add(a.getLong(k));
            else if (e == Double.class) list.add(a.getDouble(k));
            else if (e == Float.class) list.add((float) a.getDouble(k));
            else list.add(a.getBoolean(k));
        }
        return list;
    }

    /** Splits LitePal-style conditions: the clause first, then its values. */
    static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] args(String[] conditions) {
        if (conditions == null || conditions.length < 2) {
            return null;
        }
        String[] a = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, a, 0, a.length);
        return a;
    }

    static <T> List<T> query(Class<T> cls, String where, String[] args, String order, String limit) {
        SQLiteDatabase db = ready(cls);
        List<T> list = new ArrayList<>();
        try (Cursor c = db.query(table(cls), null, where, args, null, null, order, limit)) {
            while (c.moveToNext()) {
                list.add(read(cls, c));
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return list;
    }
}
