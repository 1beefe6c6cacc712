/*
 * Name of the app's custom permission for JPush message delivery.
 */
package com.zendenix.mobile;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.zendenix.mobile.permission.JPUSH_MESSAGE";
    }
}
