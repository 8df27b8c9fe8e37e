/*
 * Drives the home screen after launch. It checks the top-news pager and its dots, and the list of
 * the next events. It then opens articles by tapping a pager page and a list row. Finally, it
 * edits the served sync data and refreshes, to see one top-news page disappear. pageTitles reads
 * the pager's attached child views, not its adapter, so it reflects what is actually laid out.
 */
package com.belvadex.giovannipaoloii;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.belvadex.giovannipaoloii.activity.MainActivity;
import com.belvadex.giovannipaoloii.widget.PageIndicator;

import org.junit.Test;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeTest extends AppTestCase {
    private static List<String> pageTitles(ViewPager pager) {
        List<String> titles = new ArrayList<>();
        // Only pages the pager has attached as children are counted.
        for (int i = 0; i < pager.getChildCount(); i++) {
            titles.add(((TextView) pager.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void topNewsPagerWithDotsAndNextThreeEventsOpenArticles() throws Exception {
        MainActivity activity = launch();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Filled by the launch sync's broadcast: one page and one dot per top news.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((PageIndicator) activity.findViewById(R.id.news_indicator)).getDotCount());
        assertEquals(Arrays.asList("Veglia di preghiera", "Concerto sacro", "Mostra fotografica"),
                texts(list(activity), R.id.tv_title));

        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, form a tap on the current page.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        // The clock is advanced past the double-tap timeout, so a tap that is only confirmed once
        // that time has passed gets delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
        assertEquals("Prima notizia in evidenza", title(activity));

        // Back to the home page before its events list is used.
        activity.getSupportFragmentManager().popBackStackImmediate();
        click(list(activity), R.id.tv_title, "Mostra fotografica");
        assertEquals("Mostra fotografica", title(activity));

        // The first top news leaves the home page: its page goes, the other takes its place.
        activity.getSupportFragmentManager().popBackStackImmediate();
        // Setting flhome to 0 takes news 101 off the home page, and its dtlastupdate is moved
        // forward in the same edit.
        editRow(new File(data, "sync-it.json"), "news", "101", "flhome", "0", "dtlastupdate", "\"2099-01-01 10:00:00\"");
        refresh(activity);
        // The pager is looked up again after the refresh rather than reusing the earlier
        // reference.
        assertEquals(Arrays.asList("Seconda notizia in evidenza"),
                pageTitles((ViewPager) activity.findViewById(R.id.pager)));
    }
}
