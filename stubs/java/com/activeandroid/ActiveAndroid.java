/*
 * Replacement for ActiveAndroid (not served in any registry): a small ORM on Android's SQLite,
 * with the members this app calls. Opens the database and creates each Model's table from its
 * annotations before its first use.
 */
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {
    private static SQLiteOpenHelper sHelper;
    private static final Set<Class<?>> sCreatedTables = new HashSet<Class<?>>();

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Configuration configuration) {
        dispose();
        sHelper = new SQLiteOpenHelper(configuration.mContext, configuration.mDatabaseName, null, configuration.mDatabaseVersion) {
            // onCreate makes no tables here, unlike ActiveAndroid, which creates every model's
            // table when the database is first made; this stub creates each table on first use in
            // getTableName.
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            // A version change runs nothing here, unlike ActiveAndroid, which applies its
            // migration scripts.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized void dispose() {
        if (sHelper != null) {
            sHelper.close();
            sHelper = null;
        }
        sCreatedTables.clear();
    }

    public static SQLiteDatabase getDatabase() {
        return sHelper.getWritableDatabase();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }

    /**
     * The table of a Model class, created first if this database does not have it yet.
     */
    public static synchronized String getTableName(Class<?> type) {
        String name = type.getAnnotation(Table.class).name();
        if (sCreatedTables.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : type.getFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    sql.append(", ").append(column.name()).append(' ').append(sqlType(field.getType()));
                }
            }
            getDatabase().execSQL(sql.append(')').toString());
        }
        return name;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == Double.class || type == double.class) {
            return "REAL";
        } else if (type == Date.class || type == Long.class || type == long.class || type == Integer.class || type == int.class) {
            return "INTEGER";
        }
        throw new IllegalArgumentException("Unsupported column type " + type);
    }
}
