/*
 * Stand-in for the Crittercism crash-reporting agent, a service that is not rebuilt here (the
 * served agent refuses the app's placeholder id and throws at start). It keeps the opt-out status
 * and sends nothing.
 */
package com.crittercism.app;

import android.content.Context;

public final class Crittercism {
    private static boolean sOptOut;

    private Crittercism() {
    }

    public static void initialize(Context context, String appId) {
    }

    public static void setOptOutStatus(boolean optOut) {
        sOptOut = optOut;
    }

    public static boolean getOptOutStatus() {
        return sOptOut;
    }
}
