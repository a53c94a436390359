/*
 * Permission name strings: one platform permission and two push-message permissions scoped to this
 * app's package.
 */
package com.zentebex.mm;

public final class Manifest {
    public static final class permission {
        public static final String DELETE_PACKAGES = "android.permission.DELETE_PACKAGES";
        public static final String JPUSH_MESSAGE = "com.zentebex.mm.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.zentebex.mm.permission.MIPUSH_RECEIVE";
    }
}
