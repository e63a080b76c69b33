/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package com.dalvoto.audio.tools;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.dalvoto.audio.tools.permission.C2D_MESSAGE";
    }
}
