/*
 * Holds the C2D_MESSAGE permission name as a string constant for other code to reference.
 */
package eltavel.com.smkstudio.core;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "smkmobile.englishstudy.permission.C2D_MESSAGE";
    }
}
