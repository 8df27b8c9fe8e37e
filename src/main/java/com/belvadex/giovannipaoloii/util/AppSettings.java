package com.belvadex.giovannipaoloii.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvadex.utils.IQLibrary;

/**
 * The app's stored preferences: content language, push, and the sync state (the server's reset
 * code and the time of the last sync, in seconds).
 */
public final class AppSettings {
    private static final String PREFS_NAME = "app_settings";

    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_PUSH = "push";
    private static final String KEY_RESET_CODE = "reset_code";
    private static final String KEY_LAST_UPDATE = "last_update";

    private AppSettings() {

    }

    private static SharedPreferences getPreferences() {
        return IQLibrary.ApplicationUtils.getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Italian by default, the language of the keys that the screens look up.
     */
    public static String getLanguage() {
        return getPreferences().getString(KEY_LANGUAGE, "it");
    }

    public static void setLanguage(String language) {
        getPreferences().edit().putString(KEY_LANGUAGE, language).apply();
    }

    public static boolean getPush() {
        return getPreferences().getBoolean(KEY_PUSH, true);
    }

    public static void setPush(boolean push) {
        getPreferences().edit().putBoolean(KEY_PUSH, push).apply();
    }

    public static long getResetCode() {
        return getPreferences().getLong(KEY_RESET_CODE, 0);
    }

    public static void setResetCode(long resetCode) {
        getPreferences().edit().putLong(KEY_RESET_CODE, resetCode).apply();
    }

    public static long getLastUpdate() {
        return getPreferences().getLong(KEY_LAST_UPDATE, 0);
    }

    public static void setLastUpdate(long lastUpdate) {
        getPreferences().edit().putLong(KEY_LAST_UPDATE, lastUpdate).apply();
    }
}
