/*
 * Holds permission names as string constants, grouped in a nested permission class for lookup by
 * name.
 */
package com.prinera.core;

public final class Manifest {
    public static final class permission {
        /**
         * Used for permission C2D_MESSAGE
         */
        public static final String C2D_MESSAGE="com.prinera.core.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.example.androidmapsv2.permission.MAPS_RECEIVE";
    }
}
