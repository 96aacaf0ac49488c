/*
 * Stand-in for LitePal's entity base class (see org.litepal.LitePal): save() inserts a new row or
 * updates the saved one, delete() removes it. Each non-static field of the entity is a column of
 * its class's table.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class LitePalSupport {
    private long id;

    public boolean save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(getClass())) {
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else {
                    // Fields of any other type are stored as their toString() text; LitePal itself
                    // maps associated models through tables or foreign keys of their own.
                    values.put(field.getName(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            return false;
        }
        SQLiteDatabase db = LitePal.getDatabase();
        String table = table(getClass());
        if (id > 0) {
            return db.update(table, values, "id = ?", new String[]{String.valueOf(id)}) == 1;
        }
        id = db.insert(table, null, values);
        return id > 0;
    }

    public int delete() {
        int count = id > 0 ? LitePal.getDatabase().delete(table(getClass()), "id = ?", new String[]{String.valueOf(id)}) : 0;
        id = 0;
        return count;
    }

    /** The table of an entity class, made on first use. */
    public static synchronized String table(Class<?> modelClass) {
        String table = modelClass.getSimpleName().toLowerCase();
        StringBuilder columns = new StringBuilder("id integer primary key autoincrement");
        for (Field field : fields(modelClass)) {
            Class<?> type = field.getType();
            boolean number = type.isPrimitive() && type != char.class;
            columns.append(", ").append(field.getName()).append(number ? (type == float.class || type == double.class ? " real" : " integer") : " text");
        }
        // A table made earlier is left as it is, so a field added to the class later gets no
        // column, unlike LitePal, which alters its tables when the version in litepal.xml is
        // raised.
        LitePal.getDatabase().execSQL("create table if not exists " + table + " (" + columns + ")");
        return table;
    }

    public static <T> List<T> query(Class<T> modelClass, String where, String[] args) {
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = LitePal.getDatabase().query(table(modelClass), null, where, args, null, null, "id")) {
            while (cursor.moveToNext()) {
                T row = modelClass.getDeclaredConstructor().newInstance();
                ((LitePalSupport) row).id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                for (Field field : fields(modelClass)) {
                    int column = cursor.getColumnIndexOrThrow(field.getName());
                    Class<?> type = field.getType();
                    if (cursor.isNull(column)) continue;
                    if (type == int.class) field.setInt(row, cursor.getInt(column));
                    else if (type == long.class) field.setLong(row, cursor.getLong(column));
                    else if (type == boolean.class) field.setBoolean(row, cursor.getInt(column) != 0);
                    else if (type == float.class) field.setFloat(row, cursor.getFloat(column));
                    else if (type == double.class) field.setDouble(row, cursor.getDouble(column));
                    else field.set(row, cursor.getString(column));
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    private static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }
}
