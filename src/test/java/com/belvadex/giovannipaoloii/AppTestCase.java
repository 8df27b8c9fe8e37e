package com.belvadex.giovannipaoloii;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.belvadex.giovannipaoloii.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

import apistub.ApiServer;

/**
 * Starts the API stand-in on a free port, points the app at it, and starts the app as Android
 * does: GPIIApplication, then MainActivity from its launch intent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0, dataDir());
        System.setProperty("api.url", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected File dataDir() throws Exception {
        return new File("stubs/api");
    }

    protected MainActivity launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitForLoading();
        return activity;
    }

    /** Runs the main looper until the condition holds, or fails after 20 s. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Waits until no loading dialog (sync, places) shows. */
    protected static void waitForLoading() throws Exception {
        waitUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }
}
