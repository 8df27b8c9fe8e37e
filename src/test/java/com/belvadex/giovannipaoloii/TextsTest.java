/*
 * Sets the language to English before launch, then checks that the title, a menu row, the search
 * cancel label and the search hint show English texts, and that PlaceHolderUtils.getValue returns
 * a key it does not know unchanged.
 */
package com.belvadex.giovannipaoloii;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvadex.giovannipaoloii.activity.MainActivity;
import com.belvadex.giovannipaoloii.util.AppSettings;
import com.belvadex.giovannipaoloii.util.PlaceHolderUtils;

import org.junit.Test;

public class TextsTest extends AppTestCase {

    @Test
    public void screensShowPlaceholderValuesElseTheKey() throws Exception {
        // Set before launch so that the first screens are built in English.
        AppSettings.setLanguage("en");
        MainActivity activity = launch();

        assertEquals("Top stories", title(activity));
        assertEquals("Events", texts((ListView) activity.findViewById(R.id.lv_menu), R.id.tv_title).get(2));
        assertEquals("Cancel", ((TextView) activity.findViewById(R.id.tv_search_cancel)).getText().toString());
        assertEquals("Search", ((EditText) activity.findViewById(R.id.ev_search)).getHint().toString());
        assertEquals("Chiave sconosciuta", PlaceHolderUtils.getValue("Chiave sconosciuta").toString());
    }
}
