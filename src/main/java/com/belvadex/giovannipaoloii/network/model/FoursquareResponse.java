/*
 * Plain public fields mirror the nested JSON of a foursquare venue search. A response wrapper
 * holds a list of venues. Each venue has a name, a location with coordinates and an address, and a
 * list of categories. Each category has a name and an icon whose image path is kept as two parts,
 * a prefix and a suffix.
 */
package com.belvadex.giovannipaoloii.network.model;

import java.util.List;

/**
 * The answer of "foursquare": the venues of a category near a location.
 */
public class FoursquareResponse {
    public Response response;

    public static class Response {
        public List<Venue> venues;

        public static class Venue {
            public String name;
            public Location location;
            public List<Category> categories;

            public static class Location {
                public double lat;
                public double lng;
                public String address;
            }

            public static class Category {
                public String name;
                public Icon icon;

                public static class Icon {
                    public String prefix;
                    public String suffix;
                }
            }
        }
    }
}
