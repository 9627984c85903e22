/*
 * Holds the package-scoped C2D_MESSAGE permission name as a string constant.
 */
package com.priratix.mobile.passsafefree2;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.priratix.mobile.passsafefree2.permission.C2D_MESSAGE";
    }
}
