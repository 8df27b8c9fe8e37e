package com.belvadex.giovannipaoloii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.belvadex.giovannipaoloii.activity.MainActivity;
import com.belvadex.giovannipaoloii.fragment.NewsFragment;

import org.junit.Test;

public class IntentTest extends AppTestCase {

    @Test
    public void newsIdIntentOpensArticleSyncingFirstWhenUnknown() throws Exception {
        // Nothing is stored yet: the article is synced, then opened.
        MainActivity activity = launch(new Intent().putExtra("news_id", "105"));
        assertTrue(current(activity) instanceof NewsFragment);
        assertEquals("Benedizione ai fedeli", title(activity));

        // A stored article opens at once, on the back stack.
        activity.onNewIntent(new Intent().putExtra("news_id", "103"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("La vita", title(activity));
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}
