/*
 * Checks the side menu: its rows and section headers in order, that the home entry starts checked,
 * and that clicking a header changes nothing. It also checks how category rows open either a
 * single article, a list of sub-categories or a list of articles. Then each fixed entry is clicked
 * in turn, its fragment type and title are checked, and the back stack must stay empty.
 */
package com.belvadex.giovannipaoloii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.belvadex.giovannipaoloii.activity.MainActivity;
import com.belvadex.giovannipaoloii.fragment.HomeFragment;
import com.belvadex.giovannipaoloii.fragment.InfoFragment;
import com.belvadex.giovannipaoloii.fragment.ListItemsFragment;
import com.belvadex.giovannipaoloii.fragment.NewsFragment;
import com.belvadex.giovannipaoloii.fragment.SettingsFragment;

import org.junit.Test;

import java.util.Arrays;

public class MenuTest extends AppTestCase {

    @Test
    public void rowsInOrderEachOpensItsScreen() throws Exception {
        MainActivity activity = launch();
        ListView menu = (ListView) activity.findViewById(R.id.lv_menu);
        // Headers (null) before each section: the fixed rows around the top-level categories,
        // an empty middle section, then the last section.
        assertEquals(Arrays.asList(null, "Primo piano", "Eventi", "Biografia", "Discorsi", "Viaggi", "Luoghi", "Video",
                null, null, "Preferiti", "Impostazioni", "Crediti"), texts(menu, R.id.tv_title));
        // Position 1, the first row after the first header, is the home entry.
        assertTrue(menu.isItemChecked(1));

        Fragment home = current(activity);
        // Position 0 is a header and has no text, so it is clicked directly rather than through
        // clickMenu, which finds rows by their text.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame("a header opens nothing", home, current(activity));

        clickMenu(activity, "Biografia");
        assertTrue("one article opens at once", current(activity) instanceof NewsFragment);
        assertEquals("La vita", title(activity));

        clickMenu(activity, "Viaggi");
        assertEquals("Viaggi", title(activity));
        assertEquals("no articles: its sub-categories", Arrays.asList("In Italia", "Nel mondo"), texts(list(activity), R.id.tv_title));

        clickMenu(activity, "Discorsi");
        assertEquals("Discorsi", title(activity));
        assertEquals(3, list(activity).getAdapter().getCount());
        // The first row's subtitle shows the article's type.
        assertEquals("Discorso", texts(list(activity), R.id.tv_subtitle).get(0));

        // Pairs of menu text and expected title; types holds the expected fragment class at the
        // same index.
        String[][] screens = {{"Eventi", "Eventi"}, {"Luoghi", "Luoghi"}, {"Video", "Video"}, {"Preferiti", "Preferiti"},
                {"Impostazioni", "Impostazioni"}, {"Crediti", "Crediti"}, {"Primo piano", "Primo piano"}};
        Class<?>[] types = {ListItemsFragment.class, ListItemsFragment.class, ListItemsFragment.class, ListItemsFragment.class,
                SettingsFragment.class, InfoFragment.class, HomeFragment.class};
        for (int i = 0; i < screens.length; i++) {
            clickMenu(activity, screens[i][0]);
            // The message names the entry that failed.
            assertTrue(screens[i][0], types[i].isInstance(current(activity)));
            assertEquals(screens[i][1], title(activity));
        }
        assertEquals("menu screens stay off the back stack", 0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}
