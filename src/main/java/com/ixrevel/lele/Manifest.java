/*
 * Holds the app's two custom permission names as string constants, in a nested class named
 * permission.
 */
package com.ixrevel.lele;

/**
 * Permission names declared by the app.
 */
public final class Manifest {

    public Manifest() {}

    /**
     * Each value is the app package prefix followed by ".permission." and the permission name.
     */
    public static final class permission {

        /**
         * Permission to receive remote push messages.
         */
        public static final String C2D_MESSAGE = "com.ixrevel.lele.permission.C2D_MESSAGE";
        /**
         * MI push permission.
         */
        public static final String MIPUSH_RECEIVE = "com.ixrevel.lele.permission.MIPUSH_RECEIVE";
    }
}
