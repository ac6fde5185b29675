/* Stand-in for xUtils 2 (com.lidroid.xutils), written from this app's calls: an entity store over SQLiteDatabase. Each
   entity class gets a table named after the class, with a column for each of its int, long, boolean, float, double
   and String fields; the id is the field marked @Id or named id or _id, numbered by SQLite when it is 0. */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {

    private final SQLiteDatabase database;
    private final Set<Class<?>> created = new HashSet<Class<?>>();

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static DbUtils create(Context context) {
        return new DbUtils(context.getApplicationContext().openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null));
    }

    public void save(Object entity) throws DbException {
        Field id = idField(entity.getClass());
        try {
            ContentValues values = values(entity);
            // xUtils 2 leaves an auto-increment id out of every insert, but here a nonzero id is
            // kept and written as given.
            if (isAutoId(id) && ((Number) id.get(entity)).longValue() == 0) values.remove(id.getName());
            long rowId = database.insertOrThrow(table(entity.getClass()), null, values);
            // Writing the new row id back into the entity is what xUtils 2 does in saveBindingId;
            // its save leaves that field as it was.
            if (isAutoId(id)) {
                if (id.getType() == int.class || id.getType() == Integer.class) id.set(entity, (int) rowId);
                else id.set(entity, rowId);
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public void update(Object entity) throws DbException {
        Field id = idField(entity.getClass());
        try {
            database.update(table(entity.getClass()), values(entity), "\"" + id.getName() + "\" = ?",
                    new String[]{String.valueOf(id.get(entity))});
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        try {
            database.delete(table(entityType), null, null);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = query(selector, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        return query(selector, null);
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(Selector selector, String limit) throws DbException {
        // When the entity's table does not exist yet, xUtils 2 returns null from findFirst and
        // findAll; here table() creates it, so the result is null and an empty list.
        Class<?> type = selector.getEntityType();
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = database.query(table(type), null, selector.getWhere(), selector.getWhereArgs(), null, null,
                    selector.getOrderBy(), limit);
            while (cursor.moveToNext()) {
                Object entity = type.newInstance();
                for (Field field : columns(type)) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index < 0 || cursor.isNull(index)) continue;
                    Class<?> t = field.getType();
                    if (t == String.class) field.set(entity, cursor.getString(index));
                    else if (t == int.class || t == Integer.class) field.set(entity, cursor.getInt(index));
                    else if (t == long.class || t == Long.class) field.set(entity, cursor.getLong(index));
                    else if (t == boolean.class || t == Boolean.class) field.set(entity, cursor.getInt(index) != 0);
                    else if (t == float.class || t == Float.class) field.set(entity, cursor.getFloat(index));
                    else field.set(entity, cursor.getDouble(index));
                }
                result.add((T) entity);
            }
        } catch (InstantiationException e) {
            throw new DbException(e);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    private String table(Class<?> type) {
        String name = type.getName().replace('.', '_');
        if (created.add(type)) {
            Field id = idField(type);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + name + "\" (");
            for (Field field : columns(type)) {
                sql.append('"').append(field.getName()).append("\" ").append(sqlType(field.getType()));
                if (field.equals(id)) sql.append(isAutoId(id) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                sql.append(',');
            }
            sql.setCharAt(sql.length() - 1, ')');
            database.execSQL(sql.toString());
        }
        return name;
    }

    private static ContentValues values(Object entity) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columns(entity.getClass())) {
            Object value = field.get(entity);
            if (value == null) values.putNull(field.getName());
            else if (value instanceof Boolean) values.put(field.getName(), (Boolean) value ? 1 : 0);
            else if (value instanceof Number) values.put(field.getName(), value.toString());
            else values.put(field.getName(), (String) value);
        }
        return values;
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int m = field.getModifiers();
                // Fields of other types, such as short, Date or byte[], get no column here, while
                // xUtils 2 converts those as well.
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || sqlType(field.getType()) == null) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Field idField(Class<?> type) {
        Field named = null;
        for (Field field : columns(type)) {
            if (field.isAnnotationPresent(Id.class)) return field;
            if (named == null && ("id".equals(field.getName()) || "_id".equals(field.getName()))) named = field;
        }
        if (named == null) throw new IllegalArgumentException(type.getName() + " has no id");
        return named;
    }

    private static boolean isAutoId(Field id) {
        Class<?> t = id.getType();
        return t == int.class || t == Integer.class || t == long.class || t == Long.class;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class) return "INTEGER";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        return null;
    }
}
