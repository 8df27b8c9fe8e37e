/*
 * Opens each list screen from the menu and checks its rows and their order against the synced
 * data: events, a category's speeches, a travel sub-category, places, videos and favourites. Row
 * clicks are checked to open an article, a place category's screen or a video view intent.
 * Favourites are marked directly in the database before that screen is opened.
 */
package com.belvadex.giovannipaoloii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.activeandroid.query.Select;
import com.belvadex.giovannipaoloii.activity.MainActivity;
import com.belvadex.giovannipaoloii.database.News;
import com.belvadex.giovannipaoloii.fragment.FoursquareCategoryFragment;
import com.belvadex.giovannipaoloii.fragment.NewsFragment;

import org.junit.Test;

import java.util.Arrays;

public class ListsTest extends AppTestCase {

    @Test
    public void eachListShowsItsRowsInOrder() throws Exception {
        MainActivity activity = launch();

        clickMenu(activity, "Eventi");
        // Future events only, earliest first.
        assertEquals(Arrays.asList("Veglia di preghiera", "Concerto sacro", "Mostra fotografica", "Pellegrinaggio"),
                texts(list(activity), R.id.tv_title));
        assertEquals("Piazza Grande", texts(list(activity), R.id.tv_location).get(0));
        // Only the end of the date text is compared, so any text shown before the date and time is
        // ignored.
        assertTrue(texts(list(activity), R.id.tv_date).get(0).endsWith("10 March 2031 - 18:00"));
        click(list(activity), R.id.tv_title, "Concerto sacro");
        assertTrue(current(activity) instanceof NewsFragment);
        assertEquals("Concerto sacro", title(activity));

        clickMenu(activity, "Discorsi");
        // A category's articles by their order, not their title.
        assertEquals(Arrays.asList("Benedizione ai fedeli", "Catechesi del mercoledì", "Angelus in piazza"),
                texts(list(activity), R.id.tv_title));

        clickMenu(activity, "Viaggi");
        click(list(activity), R.id.tv_title, "In Italia");
        assertEquals("In Italia", title(activity));
        // A sub-category's list can hold both a top news item and a video entry.
        assertEquals(Arrays.asList("Prima notizia in evidenza", "Il viaggio in video"), texts(list(activity), R.id.tv_title));

        clickMenu(activity, "Luoghi");
        assertEquals(Arrays.asList("Chiese", "Musei"), texts(list(activity), R.id.tv_title));
        click(list(activity), R.id.tv_title, "Musei");
        assertTrue(current(activity) instanceof FoursquareCategoryFragment);

        clickMenu(activity, "Video");
        assertEquals(Arrays.asList("Messa di Natale", "Udienza generale"), texts(list(activity), R.id.tv_title));
        // The first row is built directly to check that video rows show their photo view.
        View row = list(activity).getAdapter().getView(0, null, list(activity));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_photo).getVisibility());
        click(list(activity), R.id.tv_title, "Udienza generale");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://video.example/watch?v=vid001", intent.getDataString());

        // Marks two stored news as favourites by news_id; save writes the flag back, and the later
        // menu click loads the list afresh.
        for (long id : new long[]{113, 104}) {
            News news = new Select().from(News.class).where("news_id=?", id).executeSingle();
            news.preferito = 1L;
            news.save();
        }
        clickMenu(activity, "Preferiti");
        // The expected order is not the order in which the two were marked.
        assertEquals(Arrays.asList("Angelus in piazza", "Pellegrinaggio"), texts(list(activity), R.id.tv_title));
    }
}
