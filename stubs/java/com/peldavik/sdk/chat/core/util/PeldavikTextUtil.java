/*
 * Stand-in for the Peldavik chat SDK (com.peldavik.sdk.chat.core, absent here but for its
 * BuildConfig; no registry serves it): text helpers.
 */
package com.peldavik.sdk.chat.core.util;

import android.util.Patterns;

import com.peldavik.sdk.chat.core.PeldavikCore;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public final class PeldavikTextUtil {
    private PeldavikTextUtil() {
    }

    /** A string resource of the app the SDK was set up with. */
    public static String getString(int resId) {
        return PeldavikCore.getApps().getString(resId);
    }

    /** The web URLs in the text, in order. */
    public static List<String> extractUrl(String text) {
        List<String> urls = new ArrayList<>();
        if (text == null) {
            return urls;
        }
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            urls.add(matcher.group());
        }
        return urls;
    }
}
