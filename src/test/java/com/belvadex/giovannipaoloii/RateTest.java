/*
 * Checks the rating prompt: two launches show none, and the third shows one alert whose positive
 * button reads Rate.
 */
package com.belvadex.giovannipaoloii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class RateTest extends AppTestCase {

    private static List<AlertDialog> prompts() {
        // Filters Robolectric's record of shown dialogs down to alerts and leaves out
        // ProgressDialog, which extends AlertDialog, so loading spinners are not counted as
        // prompts.
        List<AlertDialog> prompts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) {
                prompts.add((AlertDialog) dialog);
            }
        }
        return prompts;
    }

    @Test
    public void thirdLaunchAsksForRating() throws Exception {
        launch();
        launch();
        assertTrue(prompts().isEmpty());

        launch();
        assertEquals(1, prompts().size());
        assertEquals("Rate", prompts().get(0).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }
}
