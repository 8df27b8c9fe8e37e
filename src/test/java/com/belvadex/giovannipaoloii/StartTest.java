/*
 * Launches MainActivity and checks the first screen: the drawer layout exists, HomeFragment fills
 * the fragment container, the drawer menu has rows, and the action bar reads Primo piano.
 */
package com.belvadex.giovannipaoloii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.belvadex.giovannipaoloii.activity.MainActivity;
import com.belvadex.giovannipaoloii.fragment.HomeFragment;
import com.belvadex.giovannipaoloii.util.GAUtil;
import com.crittercism.app.Crittercism;

import org.junit.Test;

public class StartTest extends AppTestCase {

    @Test
    public void launchShowsDrawerAndHomeThenSyncFillsMenu() throws Exception {
        MainActivity activity = launch();

        assertTrue(activity.findViewById(R.id.drawer_layout) != null);
        // The lookup uses the support fragment manager, so HomeFragment has to be a support
        // fragment for it to be found.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
        ListView menu = (ListView) activity.findViewById(R.id.lv_menu);
        assertTrue(menu.getAdapter().getCount() > 0);
        assertEquals("Primo piano", activity.getSupportActionBar().getTitle());
        // Debug builds opt out of crash reports and analytics.
        assertTrue(Crittercism.getOptOutStatus());
        assertTrue(GAUtil.getGaInstance().getAppOptOut());
    }
}
