/*
 * Exercises IQLibrary's helpers inside the launched app: the error dialog and a two-button dialog
 * with its click callback, the application name, debug flag and version, dp/px conversion, the
 * intents for opening a URL and for directions, and switching the locale.
 */
package com.belvadex.giovannipaoloii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;

import com.belvadex.giovannipaoloii.activity.MainActivity;
import com.belvadex.utils.IQLibrary;

import org.junit.Test;

import java.util.Locale;

public class IQLibraryTest extends AppTestCase {

    @Test
    public void helpersForDialogsAppInfoUnitsIntentsAndLocale() throws Exception {
        MainActivity activity = launch();

        AlertDialog error = IQLibrary.AlertDialogUtils.showErrorAlertDialog(activity, "Errore");
        assertEquals("Oops!", shadowOf(error).getTitle().toString());
        assertEquals("Errore", shadowOf(error).getMessage().toString());
        // An array, so that the anonymous listener can write the pressed button back to the test.
        final int[] which = {0};
        AlertDialog choice = IQLibrary.AlertDialogUtils.showSimpleAlertDialog(activity, "Titolo", "Messaggio", "Sì", "No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int button) {
                        which[0] = button;
                    }
                });
        choice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The looper is idled so the click posted by the dialog button reaches the listener before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DialogInterface.BUTTON_NEGATIVE, which[0]);

        assertTrue(IQLibrary.ApplicationUtils.isDEBUG());
        assertEquals("GPII", IQLibrary.ApplicationUtils.getApplicationName());
        assertEquals("1.0", IQLibrary.ApplicationUtils.getVersionName());

        // The density factor relative to the 160 dpi baseline: dpToPx(10) must be 10 times it, and
        // pxToDp must undo that.
        float density = Resources.getSystem().getDisplayMetrics().densityDpi / 160f;
        assertEquals(10 * density, IQLibrary.DisplayUnitsConverter.dpToPx(10), 0.001);
        assertEquals(10, IQLibrary.DisplayUnitsConverter.pxToDp(10 * density), 0.001);

        Intent url = IQLibrary.IntentUtils.openUrl("http://example.org/a");
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("http://example.org/a", url.getDataString());
        // Coordinates are written with six decimals, so 45.1234567 rounds to 45.123457 and 9
        // becomes 9.000000. Latitude and longitude are joined by a space encoded as %20.
        assertEquals("http://maps.google.com/maps?f=d&saddr=45.123457%209.000000&daddr=-1.500000%2010.250000&hl=en",
                IQLibrary.IntentUtils.openDirection(45.1234567, 9, -1.5, 10.25).getDataString());

        IQLibrary.LocaleUtils.switchTo(Locale.ENGLISH);
        assertEquals(Locale.ENGLISH, IQLibrary.LocaleUtils.getCurrentLocale());
    }
}
