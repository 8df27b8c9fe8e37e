/*
 * Replacement for ActiveAndroid (not served in any registry): a small ORM on Android's SQLite,
 * with the members this app calls. The body of a Select or Delete query; the where arguments are
 * bound as parameters. A Select gives the rows of the class named in from().
 */
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Builds one Select or Delete on a single Model's table and runs it on ActiveAndroid's database,
 * with the where() arguments bound as strings. A Select here reads only the main table's columns
 * (the alias's or the table's ".*") and fills models of the from() class. ActiveAndroid's own
 * Select with no columns named selects "*".
 */
public final class From {
    private final Class<? extends Model> mType;
    private final boolean mDelete;
    private String mAlias;
    private final List<Join> mJoins = new ArrayList<Join>();
    private String mWhere;
    private final List<String> mArguments = new ArrayList<String>();
    private String mOrderBy;
    private String mLimit;

    From(Class<? extends Model> type, boolean delete) {
        mType = type;
        mDelete = delete;
    }

    public From as(String alias) {
        mAlias = alias;
        return this;
    }

    public Join leftJoin(Class<? extends Model> type) {
        Join join = new Join(this, type);
        mJoins.add(join);
        return join;
    }

    public From where(String clause, Object... args) {
        mWhere = clause;
        for (Object arg : args) {
            mArguments.add(arg instanceof Date ? String.valueOf(((Date) arg).getTime()) : String.valueOf(arg));
        }
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        mLimit = String.valueOf(limit);
        return this;
    }

    /**
     * The matching rows; a Delete removes them and gives an empty list.
     */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        List<T> rows = new ArrayList<T>();
        String table = ActiveAndroid.getTableName(mType);
        String[] args = mArguments.toArray(new String[0]);
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (mDelete) {
            db.delete(table, mWhere, args);
            return rows;
        }

        String name = mAlias != null ? mAlias : table;
        StringBuilder sql = new StringBuilder("SELECT ").append(name).append(".* FROM ").append(table);
        if (mAlias != null) {
            sql.append(" AS ").append(mAlias);
        }
        for (Join join : mJoins) {
            sql.append(join.toSql());
        }
        if (mWhere != null) {
            sql.append(" WHERE ").append(mWhere);
        }
        if (mOrderBy != null) {
            sql.append(" ORDER BY ").append(mOrderBy);
        }
        if (mLimit != null) {
            sql.append(" LIMIT ").append(mLimit);
        }

        Cursor cursor = db.rawQuery(sql.toString(), args);
        try {
            while (cursor.moveToNext()) {
                rows.add((T) Model.load(mType, cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    public <T extends Model> T executeSingle() {
        limit(1);
        List<T> rows = execute();
        return rows.isEmpty() ? null : rows.get(0);
    }
}
