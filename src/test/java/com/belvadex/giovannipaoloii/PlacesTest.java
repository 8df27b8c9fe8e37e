/*
 * Checks the nearby-places screen. With location permission granted and the Italian locale set, it
 * opens Luoghi then Chiese, feeds a GPS fix, and expects the three nearest churches in order, with
 * category and address. Tapping one starts a maps directions intent from the fix to the venue. It
 * then recreates the activity while the venues load and, once the server is stopped, expects an
 * error alert.
 */
package com.belvadex.giovannipaoloii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.belvadex.giovannipaoloii.activity.MainActivity;
import com.belvadex.giovannipaoloii.fragment.FoursquareCategoryFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Locale;

public class PlacesTest extends AppTestCase {

    /**
     * Asserts the category fragment is current before any fix is sent.
     */
    private static void openChurchesAt(MainActivity activity, double lat, double lng) throws Exception {
        clickMenu(activity, "Luoghi");
        click(list(activity), R.id.tv_title, "Chiese");
        assertTrue(current(activity) instanceof FoursquareCategoryFragment);
        locate(activity, lat, lng);
    }

    /** Hands the location providers a fix, delivered on the next run of the main looper. */
    private static void locate(MainActivity activity, double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    @Test
    public void firstFixLoadsNearestVenuesAndTapStartsDirections() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Italian writes decimals with a comma, which the server does not read.
        Locale.setDefault(Locale.ITALY);
        MainActivity activity = launch();
        openChurchesAt(activity, 41.9, 12.45);
        waitForLoading();

        assertEquals("Luoghi vicini", title(activity));
        assertEquals(Arrays.asList("Chiesa di Santa Maria", "Chiesa di San Marco", "Chiesa di San Paolo"),
                texts(list(activity), R.id.tv_title));
        assertEquals("Church", texts(list(activity), R.id.tv_category).get(0));
        assertEquals("Via della Pace 5", texts(list(activity), R.id.tv_address).get(0));

        click(list(activity), R.id.tv_title, "Chiesa di Santa Maria");
        Intent directions = shadowOf(activity).getNextStartedActivity();
        // Coordinates go out with six decimals and a dot although the default locale is Italian:
        // 41.9 becomes 41.900000, and the venue's 41.901 becomes 41.901000.
        assertEquals("http://maps.google.com/maps?f=d&saddr=41.900000%2012.450000&daddr=41.901000%2012.456000&hl=en",
                directions.getDataString());

        // The device turns while the venues load: their reply finds the old screen gone, and the
        // new one loads them again from its own fix.
        openChurchesAt(activity, 41.9, 12.45);
        shadowOf(Looper.getMainLooper()).idle();
        // recreate returns a new activity, and the old reference is replaced so later lookups
        // reach the live screen.
        activity = controller.recreate().get();
        locate(activity, 41.9, 12.45);
        waitForLoading();
        // Exactly 3 rows, as in the first load.
        assertEquals(3, list(activity).getCount());

        // With the server stopped the venue request fails, and the screen shows its error in an
        // alert.
        server.stop();
        openChurchesAt(activity, 41.9, 12.45);
        waitForLoading();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Si è verificato un errore nel caricamento dei dati.", shadowOf(alert).getMessage().toString());
    }
}
