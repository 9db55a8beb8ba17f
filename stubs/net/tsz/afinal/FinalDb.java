// Stand-in for afinal's FinalDb: a small object store on SQLite. Each bean class gets a table
// (named after the class) with a column per plain field; a field "id"/"_id" is the primary key
// (auto-numbered when it is an int or long).
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FinalDb {

    public interface DbUpdateListener {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private final SQLiteDatabase db;
    private final Set<Class<?>> knownTables = new HashSet<>();

    private FinalDb(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * isDebug is ignored in this stub, so no SQL is logged; afinal's FinalDb logs its statements
     * when it is true.
     */
    public static FinalDb create(Context context, String dbName, boolean isDebug, int dbVersion,
                                 final DbUpdateListener updateListener) {
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, dbName, null, dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // tables are made when a class is first stored or read
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (updateListener != null) {
                    updateListener.onUpgrade(db, oldVersion, newVersion);
                }
            }
        };
        return new FinalDb(helper.getWritableDatabase());
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    /** Inserts the bean as a new row (a Class passed in only makes sure its table exists). */
    public void save(Object entity) {
        if (entity instanceof Class) {
            ensureTable((Class<?>) entity);
            return;
        }
        Class<?> clazz = entity.getClass();
        ensureTable(clazz);
        ContentValues values = new ContentValues();
        Field idField = idField(clazz);
        for (Field field : columns(clazz)) {
            Object value = get(field, entity);
            if (field.equals(idField) && isAutoId(field) && (value == null || ((Number) value).longValue() == 0)) {
                continue;
            }
            put(values, field.getName(), value);
        }
        // This save writes the new row id back into an int or long id field; afinal's save leaves
        // that to saveBindId.
        long rowId = db.insert(table(clazz), null, values);
        if (rowId != -1 && idField != null && isAutoId(idField)) {
            Class<?> t = idField.getType();
            set(idField, entity, t == int.class || t == Integer.class ? (Object) (int) rowId : (Object) rowId);
        }
    }

    /** Every stored bean of the class, in the order they were saved. */
    public <T> List<T> findAll(Class<T> clazz) {
        ensureTable(clazz);
        List<T> result = new ArrayList<>();
        Cursor cursor = db.query(table(clazz), null, null, null, null, null, "rowid");
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            List<Field> fields = columns(clazz);
            while (cursor.moveToNext()) {
                T bean = constructor.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        set(field, bean, read(cursor, index, field.getType()));
                    }
                }
                result.add(bean);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot build " + clazz.getName() + " from its table", e);
        } finally {
            cursor.close();
        }
        return result;
    }

    public void deleteAll(Class<?> clazz) {
        ensureTable(clazz);
        db.delete(table(clazz), null, null);
    }

    /** Deletes the bean's row: by its id, or by all its values when the class has no id. */
    public void delete(Object entity) {
        Class<?> clazz = entity.getClass();
        ensureTable(clazz);
        Field idField = idField(clazz);
        List<Field> match = new ArrayList<>();
        if (idField != null) {
            match.add(idField);
        } else {
            match.addAll(columns(clazz));
        }
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();
        for (Field field : match) {
            Object value = get(field, entity);
            if (where.length() > 0) {
                where.append(" AND ");
            }
            if (value == null) {
                where.append('"').append(field.getName()).append("\" IS NULL");
            } else {
                where.append('"').append(field.getName()).append("\" = ?");
                args.add(value instanceof Boolean ? (((Boolean) value) ? "1" : "0") : String.valueOf(value));
            }
        }
        db.delete(table(clazz), where.length() == 0 ? null : where.toString(), args.toArray(new String[0]));
    }

    private synchronized void ensureTable(Class<?> clazz) {
        if (knownTables.contains(clazz)) {
            return;
        }
        Field idField = idField(clazz);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table(clazz)).append("\" (");
        boolean first = true;
        for (Field field : columns(clazz)) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append('"').append(field.getName()).append("\" ").append(sqlType(field.getType()));
            if (field.equals(idField)) {
                sql.append(isAutoId(field) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        if (first) {
            throw new IllegalArgumentException(clazz.getName() + " has no field that can be stored");
        }
        db.execSQL(sql.append(')').toString());
        knownTables.add(clazz);
    }

    private static String table(Class<?> clazz) {
        return clazz.getName().replace('.', '_').replace('$', '_');
    }

    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()
                        && sqlType(field.getType()) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Field idField(Class<?> clazz) {
        for (Field field : columns(clazz)) {
            if (field.getName().equals("id") || field.getName().equals("_id")) {
                return field;
            }
        }
        return null;
    }

    private static boolean isAutoId(Field field) {
        Class<?> t = field.getType();
        return t == int.class || t == Integer.class || t == long.class || t == Long.class;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return null;
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Number) {
            if (value instanceof Float || value instanceof Double) {
                values.put(column, ((Number) value).doubleValue());
            } else {
                values.put(column, ((Number) value).longValue());
            }
        } else {
            values.put(column, value.toString());
        }
    }

    private static Object read(Cursor cursor, int index, Class<?> t) {
        if (t == String.class) {
            return cursor.getString(index);
        } else if (t == int.class || t == Integer.class) {
            return cursor.getInt(index);
        } else if (t == long.class || t == Long.class) {
            return cursor.getLong(index);
        } else if (t == short.class || t == Short.class) {
            return cursor.getShort(index);
        } else if (t == boolean.class || t == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (t == float.class || t == Float.class) {
            return cursor.getFloat(index);
        } else {
            return cursor.getDouble(index);
        }
    }

    private static Object get(Field field, Object bean) {
        try {
            return field.get(bean);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void set(Field field, Object bean, Object value) {
        try {
            field.set(bean, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
