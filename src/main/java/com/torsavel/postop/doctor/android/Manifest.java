/*
 * Holds the custom JPush message permission name as a nested string constant.
 */
package com.torsavel.postop.doctor.android;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.torsavel.postop.doctor.android.permission.JPUSH_MESSAGE";
    }
}
