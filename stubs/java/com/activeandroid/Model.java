/*
 * Replacement for ActiveAndroid (not served in any registry): a small ORM on Android's SQLite,
 * with the members this app calls. A row of a table: its public @Column fields are stored, and
 * the row id lives in the column "Id". Gson fills subclasses from JSON, so the row id field is not
 * named "id" and is transient.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;
import java.util.Date;

public abstract class Model {
    private transient Long mRowId;

    public final Long getId() {
        return mRowId;
    }

    /**
     * Inserts a new row, or updates the row of this id.
     */
    public final void save() {
        String table = ActiveAndroid.getTableName(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : getClass().getFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    putValue(values, column.name(), field.get(this));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (mRowId == null) {
            mRowId = ActiveAndroid.getDatabase().insertOrThrow(table, null, values);
        } else {
            ActiveAndroid.getDatabase().update(table, values, "Id=?", new String[]{mRowId.toString()});
        }
    }

    public final void delete() {
        ActiveAndroid.getDatabase().delete(ActiveAndroid.getTableName(getClass()), "Id=?", new String[]{String.valueOf(mRowId)});
    }

    private static void putValue(ContentValues values, String name, Object value) {
        if (value == null) {
            values.putNull(name);
        } else if (value instanceof Date) {
            values.put(name, ((Date) value).getTime());
        } else if (value instanceof Double) {
            values.put(name, (Double) value);
        } else if (value instanceof Number) {
            values.put(name, ((Number) value).longValue());
        } else {
            values.put(name, value.toString());
        }
    }

    /**
     * Builds a model of this type from the cursor's current row.
     */
    public static <T extends Model> T load(Class<T> type, Cursor cursor) {
        try {
            T model = type.getDeclaredConstructor().newInstance();
            ((Model) model).mRowId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
            for (Field field : type.getFields()) {
                Column column = field.getAnnotation(Column.class);
                int index = column == null ? -1 : cursor.getColumnIndex(column.name());
                if (index == -1) {
                    continue;
                }
                Class<?> fieldType = field.getType();
                Object value = null;
                if (cursor.isNull(index)) {
                    if (fieldType.isPrimitive()) {
                        continue;
                    }
                } else if (fieldType == String.class) {
                    value = cursor.getString(index);
                } else if (fieldType == Long.class || fieldType == long.class) {
                    value = cursor.getLong(index);
                } else if (fieldType == Integer.class || fieldType == int.class) {
                    value = cursor.getInt(index);
                } else if (fieldType == Double.class || fieldType == double.class) {
                    value = cursor.getDouble(index);
                } else if (fieldType == Date.class) {
                    value = new Date(cursor.getLong(index));
                }
                field.set(model, value);
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
