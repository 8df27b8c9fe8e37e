/*
 * Checks how syncing fills the local database. After launch it counts sections, videos, languages
 * and text placeholders, reads News rows by news_id along with their category links, and confirms
 * that a row marked deleted was never stored. It then rewrites sync-it.json through editRow and
 * refreshes to test an update, a deletion, and a reset that wipes and reloads everything. Last, it
 * stops the server and expects an error alert.
 */
package com.belvadex.giovannipaoloii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.activeandroid.query.Select;
import com.belvadex.giovannipaoloii.activity.MainActivity;
import com.belvadex.giovannipaoloii.database.CategoriesNews;
import com.belvadex.giovannipaoloii.database.Lang;
import com.belvadex.giovannipaoloii.database.News;
import com.belvadex.giovannipaoloii.database.PlaceHolder;
import com.belvadex.giovannipaoloii.database.Section;
import com.belvadex.giovannipaoloii.database.Youtube;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class SyncTest extends AppTestCase {
    private static News news(long id) {
        return new Select().from(News.class).where("news_id=?", id).executeSingle();
    }

    @Test
    public void launchAndRefreshSyncStoreUpdateDeleteOrWipeRowsAndAFailureAlerts() throws Exception {
        MainActivity activity = launch();

        assertEquals(2, new Select().from(Section.class).execute().size());
        assertEquals("Prima notizia in evidenza", news(101).title);
        // getYear on a Date counts years from 1900, so the expected value subtracts 1900.
        assertEquals(2031 - 1900, news(110).dt_start.getYear());
        assertNull("a deleted row is not stored", news(115));
        assertEquals(2, new Select().from(Youtube.class).execute().size());
        assertEquals(2, new Select().from(Lang.class).execute().size());
        assertTrue(new Select().from(PlaceHolder.class).execute().size() > 10);
        List<CategoriesNews> links = new Select().from(CategoriesNews.class).where("news_id=?", 101).execute();
        // Category links are rows of their own keyed by news_id, so moving an article must replace
        // its old link rather than add a second one, as the later size check of 1 shows.
        assertEquals(13L, (long) links.get(0).category_id);

        // Newer rows: 101 renamed and moved to category 14, 102 deleted.
        File file = new File(data, "sync-it.json");
        // Every edited row gets an update time later than any sync, so a refresh that asks only
        // for newer rows still receives it.
        String later = "\"2099-01-01 10:00:00\"";
        editRow(file, "news", "101", "title", "\"Notizia aggiornata\"", "categories", "[{\"id\":14}]", "dtlastupdate", later);
        editRow(file, "news", "102", "dtdelete", later, "dtlastupdate", later);
        refresh(activity);

        assertEquals("Notizia aggiornata", news(101).title);
        links = new Select().from(CategoriesNews.class).where("news_id=?", 101).execute();
        assertEquals(1, links.size());
        assertEquals(14L, (long) links.get(0).category_id);
        assertNull(news(102));
        assertEquals("older rows stay", "La vita", news(103).title);

        // A changed reset code: the content is wiped, then filled with all of the server's rows.
        editRow(file, "news", "104", "dtdelete", "\"2020-01-01 10:00:00\"");
        Files.writeString(file.toPath(), Files.readString(file.toPath()).replace("\"reset\":1", "\"reset\":2"));
        refresh(activity);

        assertNull(news(104));
        // Row 103 is still present after the wipe because the full reply stores it again.
        assertEquals("La vita", news(103).title);

        server.stop();
        refresh(activity);

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Si è verificato un errore nel caricamento dei dati.", shadowOf(alert).getMessage().toString());
    }
}
