/*
 * Holds the custom permission name string used for push messages.
 */
package com.pellenix.mp.trucking.android;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.pellenix.mp.trucking.android.permission.JPUSH_MESSAGE";
    }
}
