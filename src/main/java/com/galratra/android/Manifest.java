/*
 * Holds one custom permission name as a constant string for code reference.
 */
package com.galratra.android;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.galratra.tools.permission.C2D_MESSAGE";
    }
}
