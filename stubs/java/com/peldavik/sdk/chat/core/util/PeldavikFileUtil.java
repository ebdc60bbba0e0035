/*
 * Stand-in for the Peldavik chat SDK (com.peldavik.sdk.chat.core, absent here but for its
 * BuildConfig; no registry serves it): file name helpers.
 */
package com.peldavik.sdk.chat.core.util;

public final class PeldavikFileUtil {
    private PeldavikFileUtil() {
    }

    /** The extension of a file name, lower case and without the dot; "" when it has none. */
    public static String getExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        if (dot < 0 || dot == fileName.length() - 1) {
            return "";
        }
        return fileName.substring(dot + 1).toLowerCase();
    }
}
