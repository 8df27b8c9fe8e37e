/*
 * Checks that screens report their names to analytics. It reads GAUtil's private tracker through
 * reflection and compares its screen-name field after launch and again after a menu click.
 */
package com.belvadex.giovannipaoloii;

import static org.junit.Assert.assertEquals;

import com.belvadex.giovannipaoloii.activity.MainActivity;
import com.belvadex.giovannipaoloii.util.GAUtil;
import com.google.android.gms.analytics.Tracker;

import org.junit.Test;

import java.lang.reflect.Field;

public class AnalyticsTest extends AppTestCase {

    @Test
    public void screensAreSentWithTheirNames() throws Exception {
        MainActivity activity = launch();
        Field field = GAUtil.class.getDeclaredField("sTracker");
        field.setAccessible(true);
        Tracker tracker = (Tracker) field.get(null);
        // "&cd" is the tracker's screen-name parameter, which GAUtil.sendScreenName sets on the
        // tracker.
        assertEquals("Primo piano", tracker.get("&cd"));

        // Opening another screen from the menu must overwrite the name on the same tracker.
        clickMenu(activity, "Impostazioni");
        assertEquals("Impostazioni", tracker.get("&cd"));
    }
}
