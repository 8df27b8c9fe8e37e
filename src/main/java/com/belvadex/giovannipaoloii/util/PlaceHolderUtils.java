package com.belvadex.giovannipaoloii.util;

import com.activeandroid.query.Select;
import com.belvadex.giovannipaoloii.database.PlaceHolder;

/**
 * Texts of the screens: the synced placeholder value of a key, else the key itself.
 */
public final class PlaceHolderUtils {

    private PlaceHolderUtils() {

    }

    public static CharSequence getValue(CharSequence key) {
        PlaceHolder placeHolder = new Select().from(PlaceHolder.class).where("name=?", key.toString()).executeSingle();
        if (placeHolder != null && placeHolder.value != null) {
            return placeHolder.value;
        }
        return key;
    }
}
