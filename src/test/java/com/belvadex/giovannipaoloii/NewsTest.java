/*
 * Drives one MainActivity through an article. It opens an event from Eventi and checks its title,
 * subtitle, date range and HTML body, then toggles the bookmark on and off, checking the stored
 * preferito flag and the Preferiti list each time. Last, it opens two Viaggi articles to test the
 * share chooser and the video link. The helpers idle the main looper wherever queued UI work must
 * run before the menu or the next assertion is read.
 */
package com.belvadex.giovannipaoloii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.belvadex.giovannipaoloii.activity.MainActivity;
import com.belvadex.giovannipaoloii.database.News;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class NewsTest extends AppTestCase {

    /**
     * Idles first so work queued on the main thread, such as a menu rebuild, has run before the
     * support action bar's items are read.
     */
    private static Menu menu(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void select(MainActivity activity, int id) {
        // Goes through onMenuItemSelected with the options-panel feature id, as a toolbar tap
        // would, then idles so the action's effects are visible.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu(activity).findItem(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long preferito(long id) {
        // Reads the flag straight from the database by news_id, so the row must already exist.
        return new Select().from(News.class).where("news_id=?", id).<News>executeSingle().preferito;
    }

    @Test
    public void articleShowsItsFieldsAndItsActionsWork() throws Exception {
        MainActivity activity = launch();
        clickMenu(activity, "Eventi");
        click(list(activity), R.id.tv_title, "Veglia di preghiera");

        assertEquals("Veglia di preghiera", text(activity, R.id.tv_title));
        assertEquals("Evento", text(activity, R.id.tv_subtitle));
        assertEquals("10 mar 2031 18:00 - 10 mar 2031 21:00", text(activity, R.id.tv_calendar_date));
        WebView content = (WebView) activity.findViewById(R.id.wv_content);
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("<body><p>Veglia serale.</p></body>"));
        assertFalse("no link, no share", menu(activity).findItem(R.id.action_share).isVisible());

        // The first toggle stores 1 and retitles the item to the remove wording; the second, made
        // after reopening from Preferiti, stores 0 and empties that list.
        select(activity, R.id.action_bookmarks);
        assertEquals(1, preferito(110));
        assertEquals("Rimuovi dai preferiti", menu(activity).findItem(R.id.action_bookmarks).getTitle().toString());
        clickMenu(activity, "Preferiti");
        assertEquals(Arrays.asList("Veglia di preghiera"), texts(list(activity), R.id.tv_title));
        click(list(activity), R.id.tv_title, "Veglia di preghiera");
        select(activity, R.id.action_bookmarks);
        assertEquals(0, preferito(110));
        assertEquals("Aggiungi ai preferiti", menu(activity).findItem(R.id.action_bookmarks).getTitle().toString());
        clickMenu(activity, "Preferiti");
        assertEquals(Collections.emptyList(), texts(list(activity), R.id.tv_title));

        clickMenu(activity, "Viaggi");
        // Nel mondo is a submenu of Viaggi; the article after it has a link but no video, so the
        // date row and the video action are hidden while share works.
        click(list(activity), R.id.tv_title, "Nel mondo");
        click(list(activity), R.id.tv_title, "Il viaggio sul sito");
        assertEquals(View.GONE, activity.findViewById(R.id.tv_calendar_date).getVisibility());
        assertFalse(menu(activity).findItem(R.id.action_video).isVisible());
        select(activity, R.id.action_share);
        // Share starts a chooser whose EXTRA_INTENT holds the send intent, with text made of the
        // title, a space and the link.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Il viaggio sul sito https://www.example.org/viaggio", share.getStringExtra(Intent.EXTRA_TEXT));

        clickMenu(activity, "Viaggi");
        click(list(activity), R.id.tv_title, "In Italia");
        click(list(activity), R.id.tv_title, "Il viaggio in video");
        select(activity, R.id.action_video);
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://video.example/watch?v=vid107", video.getDataString());
    }
}
