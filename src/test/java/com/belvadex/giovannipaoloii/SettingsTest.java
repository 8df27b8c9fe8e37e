/*
 * Walks through Settings. It unchecks push, picks English from the language dialog, waits for
 * loading, and checks that the drawer, the search cancel label and the reopened Settings screen
 * are in English with push still off. It then edits the English sync file so the English language
 * row itself is marked deleted, refreshes, and checks that Settings still opens with an empty
 * language label.
 */
package com.belvadex.giovannipaoloii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.belvadex.giovannipaoloii.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

public class SettingsTest extends AppTestCase {
    @Test
    public void choosingEnglishSyncsItAndPushChoiceIsKept() throws Exception {
        MainActivity activity = launch();
        clickMenu(activity, "Impostazioni");
        TextView selected = (TextView) activity.findViewById(R.id.tv_language_selected);
        assertEquals("Italiano", selected.getText().toString());
        assertEquals("Lingua", ((TextView) activity.findViewById(R.id.tv_language)).getText().toString());

        CheckBox push = (CheckBox) activity.findViewById(R.id.cb_push);
        assertTrue(push.isChecked());
        // Push is unchecked before the language change, so the later check shows the choice
        // outlasts the switch to English.
        push.performClick();

        activity.findViewById(R.id.row1).performClick();
        // Picking item 1 starts the English load, and the test waits for it to finish before
        // reading any text.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitForLoading();

        assertEquals("English", selected.getText().toString());
        ListView menu = (ListView) activity.findViewById(R.id.lv_menu);
        assertEquals("Top stories", texts(menu, R.id.tv_title).get(1));
        assertEquals("Speeches", texts(menu, R.id.tv_title).get(4));
        assertEquals("Cancel", ((TextView) activity.findViewById(R.id.tv_search_cancel)).getText().toString());

        clickMenu(activity, "Settings");
        assertEquals("Language", ((TextView) activity.findViewById(R.id.tv_language)).getText().toString());
        assertEquals("English", ((TextView) activity.findViewById(R.id.tv_language_selected)).getText().toString());
        assertFalse(((CheckBox) activity.findViewById(R.id.cb_push)).isChecked());

        // The server withdraws English, the language in use: Settings still opens.
        File file = new File(data, "sync-en.json");
        // replace changes nothing unless the file holds exactly this text, and then the final
        // check fails; the later update time keeps the row in a refresh that asks only for newer
        // rows.
        Files.writeString(file.toPath(), Files.readString(file.toPath()).replace("\"English\",\"dtlastupdate\":\"2026-01-01 10:00:00\"",
                "\"English\",\"dtlastupdate\":\"2099-01-01 10:00:00\",\"dtdelete\":\"2099-01-01 10:00:00\""));
        refresh(activity);
        clickMenu(activity, "Settings");
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_language_selected)).getText().toString());
    }
}
