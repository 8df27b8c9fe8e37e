/*
 * Wraps GCMRegistrar with a sender id kept in a static field by initialize, which must come before
 * register. register reuses a stored registration id or asks for one. When an id is available, it
 * is announced inside the app through LocalBroadcastManager, so only local receivers registered
 * for DEVICE_REGISTERED get it.
 */
package com.belvadex.giovannipaoloii.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gcm.GCMRegistrar;

/**
 * Push registration. Once the registration id is known, it is broadcast locally as
 * {@link #DEVICE_REGISTERED} with the id in {@link #EXTRA_DEVICE_REGISTERED_ID}.
 */
public final class GCMUtil {
    /**
     * Built from this class's package name, so the action string is specific to the app's package.
     */
    public static final String DEVICE_REGISTERED = GCMUtil.class.getPackage().getName() + ".broadcast.DEVICE_REGISTERED";

    public static final String EXTRA_DEVICE_REGISTERED_ID = "extra_device_registered_id";

    private static String sSenderId;

    private GCMUtil() {

    }

    public static void initialize(String senderId) {
        sSenderId = senderId;
    }

    public static void register(Context context) {
        String regId = GCMRegistrar.getRegistrationId(context);
        // An empty id means no registration is stored yet.
        if (regId.length() == 0) {
            GCMRegistrar.register(context, sSenderId);
            // Read again right after asking. If the registration has not been stored by then, the
            // id is still empty and no broadcast is sent.
            regId = GCMRegistrar.getRegistrationId(context);
        }

        if (regId.length() > 0) {
            Intent intent = new Intent(DEVICE_REGISTERED);
            intent.putExtra(EXTRA_DEVICE_REGISTERED_ID, regId);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public static void onDestroy(Context context) {
        GCMRegistrar.onDestroy(context);
    }
}
