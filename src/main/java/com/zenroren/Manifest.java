/*
 * Holds a permission name string as a constant for code to reference.
 */
package com.zenroren;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.worldtechtower.permission.C2D_MESSAGE";
    }
}
