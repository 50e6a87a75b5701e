/*
 * Declares the two custom permission names as string constants for code to use when checking or
 * requiring permissions.
 */
package com.velderel.mly;

public final class Manifest { 
    public static final class permission {
        public static final String GetuiService="getui.permission.GetuiService"; 
        public static final String SENDMAIL="com.juapk.SENDMAIL";
    }
}
