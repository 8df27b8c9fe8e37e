/*
 * Replacement for ActiveAndroid (not served in any registry): a small ORM on Android's SQLite,
 * with the members this app calls. The database's context, name and version.
 */
package com.activeandroid;

import android.content.Context;

public class Configuration {
    final Context mContext;
    final String mDatabaseName;
    final int mDatabaseVersion;

    private Configuration(Builder builder) {
        mContext = builder.mContext;
        mDatabaseName = builder.mDatabaseName;
        mDatabaseVersion = builder.mDatabaseVersion;
    }

    public static class Builder {
        private final Context mContext;
        private String mDatabaseName = "Application.db";
        private int mDatabaseVersion = 1;

        public Builder(Context context) {
            mContext = context.getApplicationContext();
        }

        public Builder setDatabaseName(String databaseName) {
            mDatabaseName = databaseName;
            return this;
        }

        public Builder setDatabaseVersion(int databaseVersion) {
            mDatabaseVersion = databaseVersion;
            return this;
        }

        public Configuration create() {
            return new Configuration(this);
        }
    }
}
