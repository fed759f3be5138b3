// Stand-in for litesuits-orm's LiteOrm: stores @Table classes in SQLite (column = field name), values as parameters.
package com.litesuits.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.SQLiteHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

public class LiteOrm {

    private final SQLiteHelper helper;
    private boolean debugged;

    private LiteOrm(DataBaseConfig config) {
        helper = new SQLiteHelper(config);
    }

    /** The file is opened (and upgraded) on first use, so the caller holds this handle by then. */
    public static LiteOrm newSingleInstance(DataBaseConfig config) {
        return new LiteOrm(config);
    }

    /**
     * Here only the CREATE TABLE statements are logged, while the library's debug flag turns on
     * its own logging of operations.
     */
    public void setDebugged(boolean debugged) {
        this.debugged = debugged;
    }

    /** Drops every table; each is created again on its next use. */
    public boolean deleteDatabase() {
        // The library deletes the database file itself; here the file and its stored version
        // remain, and true is returned without any check.
        SQLiteDatabase db = db();
        ArrayList<String> tables = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'"
                + " AND name NOT LIKE 'sqlite%' AND name<>'android_metadata'", null);
        while (c.moveToNext()) {
            tables.add(c.getString(0));
        }
        c.close();
        for (String table : tables) {
            db.execSQL("DROP TABLE IF EXISTS \"" + table + "\"");
        }
        return true;
    }

    /** Inserts, or replaces the row with the same key; a new auto-increment key is written back. */
    public long save(Object entity) {
        Field key = keyField(entity.getClass());
        ContentValues values = values(entity, key);
        long id = ((Number) get(key, entity)).longValue();
        if (id != 0) {
            values.put(key.getName(), id);
        }
        long rowId = table(entity.getClass()).insertWithOnConflict(tableName(entity.getClass()), null,
                values, SQLiteDatabase.CONFLICT_REPLACE);
        if (rowId != -1 && id == 0) {
            set(key, entity, rowId);
        }
        return rowId;
    }

    public int update(Object entity) {
        Field key = keyField(entity.getClass());
        return table(entity.getClass()).update(tableName(entity.getClass()), values(entity, key),
                key.getName() + "=?", new String[]{String.valueOf(get(key, entity))});
    }

    public int delete(Object entity) {
        Field key = keyField(entity.getClass());
        return table(entity.getClass()).delete(tableName(entity.getClass()),
                key.getName() + "=?", new String[]{String.valueOf(get(key, entity))});
    }

    public <T> ArrayList<T> query(Class<T> clazz) {
        return query(new QueryBuilder<>(clazz));
    }

    public <T> ArrayList<T> query(QueryBuilder<T> qb) {
        Class<T> clazz = qb.getQueryClass();
        Cursor c = table(clazz).query(tableName(clazz), qb.getColumns(), qb.getWhere(),
                qb.getWhereArgs(), null, null, qb.getOrderBy(), qb.getLimit());
        ArrayList<T> list = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                T item = clazz.newInstance();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    Field f = field(clazz, c.getColumnName(i));
                    if (f != null && !c.isNull(i)) {
                        set(f, item, read(c, i, f.getType()));
                    }
                }
                list.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            c.close();
        }
        return list;
    }

    public long queryCount(QueryBuilder qb) {
        Class<?> clazz = qb.getQueryClass();
        Cursor c = table(clazz).rawQuery("SELECT COUNT(*) FROM " + tableName(clazz)
                + (qb.getWhere() == null ? "" : " WHERE " + qb.getWhere()), qb.getWhereArgs());
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    private SQLiteDatabase db() {
        return helper.upgrading != null ? helper.upgrading : helper.getWritableDatabase();
    }

    /** The database, with the class's table created if it does not exist yet. */
    private SQLiteDatabase table(Class<?> clazz) {
        // Once a table exists it keeps its columns here, whereas the library adds a column for
        // each newly added field.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(clazz)).append(" (");
        for (Field f : fields(clazz)) {
            Class<?> t = f.getType();
            sql.append(f.getName()).append(t == float.class || t == double.class ? " REAL"
                    : t == String.class ? " TEXT" : " INTEGER");
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                sql.append(" PRIMARY KEY AUTOINCREMENT");
            } else if (f.isAnnotationPresent(NotNull.class)) {
                sql.append(" NOT NULL");
            }
            sql.append(',');
        }
        sql.setCharAt(sql.length() - 1, ')');
        if (debugged) {
            Log.d("LiteOrm", sql.toString());
        }
        SQLiteDatabase db = db();
        db.execSQL(sql.toString());
        return db;
    }

    private static String tableName(Class<?> clazz) {
        Table table = clazz.getAnnotation(Table.class);
        return table != null ? table.value() : clazz.getSimpleName();
    }

    /** Columns: the fields that are neither static nor transient. */
    private static ArrayList<Field> fields(Class<?> clazz) {
        ArrayList<Field> list = new ArrayList<>();
        for (Field f : clazz.getDeclaredFields()) {
            int m = f.getModifiers();
            if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        return null;
    }

    private static Field keyField(Class<?> clazz) {
        for (Field f : fields(clazz)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        throw new IllegalArgumentException(clazz + " has no @PrimaryKey");
    }

    private static ContentValues values(Object entity, Field key) {
        ContentValues values = new ContentValues();
        for (Field f : fields(entity.getClass())) {
            Object v = get(f, entity);
            if (f.equals(key)) {
                continue;
            } else if (v == null) {
                values.putNull(f.getName());
            } else if (v instanceof Boolean) {
                values.put(f.getName(), (Boolean) v ? 1 : 0);
            } else if (v instanceof Float || v instanceof Double) {
                values.put(f.getName(), ((Number) v).doubleValue());
            } else if (v instanceof Number) {
                values.put(f.getName(), ((Number) v).longValue());
            } else {
                values.put(f.getName(), v.toString());
            }
        }
        return values;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        return c.getString(i);
    }

    private static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void set(Field f, Object o, Object v) {
        try {
            if (f.getType() == int.class && v instanceof Long) {
                v = ((Long) v).intValue();
            }
            f.set(o, v);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
