/*
 * Declares two custom permission names as string constants, each prefixed with the application
 * package.
 */
package com.belvadex.giovannipaoloii;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.belvadex.giovannipaoloii.permission.MAPS_RECEIVE";

        public static final String C2D_MESSAGE = "com.belvadex.giovannipaoloii.permission.C2D_MESSAGE";
    }
}
