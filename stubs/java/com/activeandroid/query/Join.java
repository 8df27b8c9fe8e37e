/*
 * Replacement for ActiveAndroid (not served in any registry): a small ORM on Android's SQLite,
 * with the members this app calls. A LEFT JOIN clause of a query.
 */
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

public final class Join {
    private final From mFrom;
    private final Class<? extends Model> mType;
    private String mAlias;
    private String mOn;

    Join(From from, Class<? extends Model> type) {
        mFrom = from;
        mType = type;
    }

    public Join as(String alias) {
        mAlias = alias;
        return this;
    }

    public From on(String on) {
        mOn = on;
        return mFrom;
    }

    String toSql() {
        String sql = " LEFT JOIN " + ActiveAndroid.getTableName(mType);
        if (mAlias != null) {
            sql += " AS " + mAlias;
        }
        return mOn == null ? sql : sql + " ON " + mOn;
    }
}
