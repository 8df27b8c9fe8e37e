/*
 * Exercises the drawer's search. Focusing the field widens the drawer and hides the menu header,
 * and each submitted pattern replaces the menu rows with matching article titles. Cancel clears
 * the field and restores the original rows, width and header. search types a pattern, sends an
 * Enter key-up, then idles the main looper so the filtered list is drawn before it is read.
 */
package com.belvadex.giovannipaoloii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belvadex.giovannipaoloii.activity.MainActivity;
import com.belvadex.giovannipaoloii.fragment.NewsFragment;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class SearchTest extends AppTestCase {

    private static void search(EditText field, String pattern) {
        field.setText(pattern);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void patternListsMatchingArticlesAndCancelRestoresMenu() throws Exception {
        MainActivity activity = launch();
        EditText field = (EditText) activity.findViewById(R.id.ev_search);
        ListView list = (ListView) activity.findViewById(R.id.lv_menu);
        View drawer = activity.findViewById(R.id.left_drawer);
        // Width and row count are captured before focusing, so the state after cancel can be
        // compared against them.
        int width = drawer.getLayoutParams().width;
        int menuRows = list.getAdapter().getCount();

        field.requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("search widens the drawer", drawer.getLayoutParams().width > width);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_menu_header).getVisibility());

        search(field, "viaggio");
        assertEquals(Arrays.asList("Il viaggio in video", "Il viaggio sul sito"), texts(list, R.id.tv_title));
        search(field, "basilica");
        assertEquals("the content matches too", Arrays.asList("Concerto sacro"), texts(list, R.id.tv_title));
        // A pattern of only spaces gives no rows, not every article.
        search(field, "   ");
        assertEquals(Collections.emptyList(), texts(list, R.id.tv_title));

        search(field, "viaggio");
        // Results and menu share one list view; tapping a result opens it in a NewsFragment and
        // puts its title in the toolbar.
        click(list, R.id.tv_title, "Il viaggio sul sito");
        assertTrue(current(activity) instanceof NewsFragment);
        assertEquals("Il viaggio sul sito", title(activity));

        activity.findViewById(R.id.tv_search_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", field.getText().toString());
        assertEquals(menuRows, list.getAdapter().getCount());
        assertEquals("Primo piano", texts(list, R.id.tv_title).get(1));
        assertEquals(width, drawer.getLayoutParams().width);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_menu_header).getVisibility());
    }
}
