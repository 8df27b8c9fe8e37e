/*
 * Sets up process-wide services once when the application starts: crash reporting and analytics,
 * push registration with a sender id, the ActiveAndroid database "gpii.db" at version 1, and
 * Calligraphy's default font. ActiveAndroid must be initialized here, before any activity runs a
 * Select. On termination it disposes the database.
 */
package com.belvadex.giovannipaoloii;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.crittercism.app.Crittercism;
import com.belvadex.giovannipaoloii.util.GAUtil;
import com.belvadex.giovannipaoloii.util.GCMUtil;
import com.belvadex.utils.IQLibrary;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class GPIIApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        Crittercism.initialize(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID");
        Crittercism.setOptOutStatus(IQLibrary.ApplicationUtils.isDEBUG());
        if (IQLibrary.ApplicationUtils.isDEBUG()) {

        }

        GAUtil.initializeGA(this,"YOUR_GA_TRACKING_ID");
        GAUtil.getGaInstance().setAppOptOut(IQLibrary.ApplicationUtils.isDEBUG());

        GCMUtil.initialize("YOUR_GCM_SENDER_ID");

        Configuration dbConfiguration = new Configuration.Builder(this).setDatabaseName("gpii.db").setDatabaseVersion(1).create();
        ActiveAndroid.initialize(dbConfiguration);

        CalligraphyConfig.initDefault("fonts/FuturaLT.ttf");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        ActiveAndroid.dispose();
    }
}
