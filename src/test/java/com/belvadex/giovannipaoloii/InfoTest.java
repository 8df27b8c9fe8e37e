/*
 * Opens Credits from the menu and checks its title and two texts. It then clicks the info text and
 * checks that a view intent for the vendor's page was started.
 */
package com.belvadex.giovannipaoloii;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.belvadex.giovannipaoloii.activity.MainActivity;

import org.junit.Test;

public class InfoTest extends AppTestCase {

    @Test
    public void creditsShowTextsAndOpenVendorPage() throws Exception {
        MainActivity activity = launch();
        clickMenu(activity, "Crediti");
        assertEquals("Crediti", title(activity));
        assertEquals("Realizzato da", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        TextView info = (TextView) activity.findViewById(R.id.tv_info);
        assertEquals("Visita il sito", info.getText().toString());

        info.performClick();
        // Robolectric records started activities instead of launching them; this takes the one the
        // click started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://vendor.example/?page_id=1197", intent.getDataString());
    }
}
