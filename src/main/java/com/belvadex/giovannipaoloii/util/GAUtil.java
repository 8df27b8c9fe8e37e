/*
 * Keeps one Google Analytics instance and one tracker in static fields, both set by initializeGA.
 * sendScreenName and sendEvent both send through that tracker, so initializeGA must run first, or
 * they fail with a NullPointerException. getGaInstance exposes the instance for callers that need
 * the library directly.
 */
package com.belvadex.giovannipaoloii.util;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Google Analytics: one tracker for the app's screen views and events.
 */
public final class GAUtil {
    private static GoogleAnalytics sGoogleAnalytics;
    private static Tracker sTracker;

    private GAUtil() {

    }

    public static void initializeGA(Application application, String trackingId) {
        sGoogleAnalytics = GoogleAnalytics.getInstance(application);
        sTracker = sGoogleAnalytics.newTracker(trackingId);
    }

    public static GoogleAnalytics getGaInstance() {
        return sGoogleAnalytics;
    }

    public static void sendScreenName(String screenName) {
        // The name is set on the tracker itself, not only on this hit, so later hits carry it too;
        // AnalyticsTest reads it back under the "&cd" key.
        sTracker.setScreenName(screenName);
        sTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * A null value sends the event without one.
     */
    public static void sendEvent(String category, String action, String label, Long value) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label);
        // value is a boxed Long, so null can stand for "no value" and setValue is skipped.
        if (value != null) {
            builder.setValue(value);
        }
        sTracker.send(builder.build());
    }
}
