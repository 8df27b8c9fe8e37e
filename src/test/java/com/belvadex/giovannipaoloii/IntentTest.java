package com.belvadex.giovannipaoloii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.belvadex.giovannipaoloii.activity.MainActivity;
import com.belvadex.giovannipaoloii.fragment.NewsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class IntentTest extends AppTestCase {

    @Test
    public void newsIdIntentOpensArticleSyncingFirstWhenUnknown() throws Exception {
        // Nothing is stored yet: the article is synced, then opened, even when the user has left
        // the app before the sync ends.
        Intent intent = new Intent().putExtra("news_id", "105");
        intent.setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        controller = Robolectric.buildActivity(MainActivity.class, intent).create().start().resume();
        controller.pause().saveInstanceState(new Bundle()).stop();
        waitForLoading();
        controller.restart().start().resume();
        MainActivity activity = controller.get();
        assertTrue(current(activity) instanceof NewsFragment);
        assertEquals("Benedizione ai fedeli", title(activity));

        // Turning the device keeps the restored article, without opening it again.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Benedizione ai fedeli", title(activity));
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());

        // A stored article opens at once, on the back stack.
        activity.onNewIntent(new Intent().putExtra("news_id", "103"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("La vita", title(activity));
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}
