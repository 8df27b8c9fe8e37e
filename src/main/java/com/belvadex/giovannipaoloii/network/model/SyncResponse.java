/*
 * Holds one sync answer: a root object with the server's reset code and, for each synced table, a
 * list of rows. The rows are typed directly as the app's database entity classes, so no mapping
 * step sits between parsing and those classes.
 */
package com.belvadex.giovannipaoloii.network.model;

import com.belvadex.giovannipaoloii.database.Category;
import com.belvadex.giovannipaoloii.database.Foursquare;
import com.belvadex.giovannipaoloii.database.Lang;
import com.belvadex.giovannipaoloii.database.News;
import com.belvadex.giovannipaoloii.database.PlaceHolder;
import com.belvadex.giovannipaoloii.database.Section;
import com.belvadex.giovannipaoloii.database.Youtube;

import java.util.List;

/**
 * The answer of "sync": the server's reset code and the changed rows of each table.
 */
public class SyncResponse {
    public Root root;

    public static class Root {
        /**
         * A plain number, not rows, of the same long type as the reset code that AppSettings
         * stores.
         */
        public long reset;
        public List<Section> section;
        public List<Category> category;
        public List<News> news;
        public List<Foursquare> foursquare;
        public List<Youtube> youtube;
        public List<PlaceHolder> placeholder;
        public List<Lang> lang;
    }
}
