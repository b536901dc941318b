/*
 * Declares the package's C2D_MESSAGE permission name as a string constant.
 */
package com.nortetro.cubanometro;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.nortetro.cubanometro.permission.C2D_MESSAGE";
    }
}
