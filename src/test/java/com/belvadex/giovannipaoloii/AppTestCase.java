package com.belvadex.giovannipaoloii;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.belvadex.giovannipaoloii.activity.MainActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import apistub.ApiServer;

/**
 * Starts the API stand-in on a free port, points the app at it, and starts the app as Android
 * does: GPIIApplication, then MainActivity from its launch intent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected ApiServer server;
    protected ActivityController<MainActivity> controller;
    /** The stand-in serves a copy of stubs/api, which a test may edit between syncs. */
    protected File data;

    @Before
    public void startServer() throws Exception {
        Path copy = Files.createTempDirectory("api");
        for (File file : new File("stubs/api").listFiles()) {
            Files.copy(file.toPath(), copy.resolve(file.getName()));
        }
        data = copy.toFile();
        server = ApiServer.start(0, data);
        System.setProperty("api.url", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Sets fields (name, JSON value, ...) of the row with this id in a list of a data file. */
    protected static void editRow(File file, String list, String id, String... fields) throws Exception {
        JsonObject data = JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject();
        for (JsonElement row : data.getAsJsonArray(list)) {
            if (row.getAsJsonObject().get("id").getAsString().equals(id)) {
                for (int i = 0; i < fields.length; i += 2) {
                    row.getAsJsonObject().add(fields[i], JsonParser.parseString(fields[i + 1]));
                }
            }
        }
        Files.writeString(file.toPath(), data.toString());
    }

    protected MainActivity launch() throws Exception {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    protected MainActivity launch(Intent intent) throws Exception {
        intent.setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        waitForLoading();
        return controller.get();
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

    /** Taps the refresh action and waits for its sync. */
    protected static void refresh(MainActivity activity) throws Exception {
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.action_refresh));
        waitForLoading();
    }

    protected static Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    protected static String title(MainActivity activity) {
        return String.valueOf(activity.getSupportActionBar().getTitle());
    }

    protected static ListView list(MainActivity activity) {
        return ((ListFragment) current(activity)).getListView();
    }

    /** The text of the view with this id in each row of the list. */
    protected static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(id);
            texts.add(text == null ? null : text.getText().toString());
        }
        return texts;
    }

    /** Clicks the row whose view with this id shows the text. */
    protected static void click(ListView list, int id, String text) throws Exception {
        int position = texts(list, id).indexOf(text);
        if (position < 0) {
            fail("no row " + text);
        }
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void clickMenu(MainActivity activity, String text) throws Exception {
        click((ListView) activity.findViewById(R.id.lv_menu), R.id.tv_title, text);
    }
}
