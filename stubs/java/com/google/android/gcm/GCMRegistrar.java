/*
 * Stand-in for the GCM client library, a push service that is not rebuilt here. Registering for a
 * sender id gives a registration id made from the sender id and the app's package, kept in the
 * app's preferences; nothing is sent and no message ever arrives.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

public final class GCMRegistrar {
    private static final String PREFS_NAME = "com.google.android.gcm";
    private static final String KEY_REGISTRATION_ID = "regId";

    private GCMRegistrar() {
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void register(Context context, String senderId) {
        String regId = Integer.toHexString((senderId + "/" + context.getPackageName()).hashCode()) + "-" + senderId;
        getPreferences(context).edit().putString(KEY_REGISTRATION_ID, regId).apply();
    }

    /**
     * The registration id, or "" when the app is not registered.
     */
    public static String getRegistrationId(Context context) {
        return getPreferences(context).getString(KEY_REGISTRATION_ID, "");
    }

    public static void onDestroy(Context context) {
    }
}
