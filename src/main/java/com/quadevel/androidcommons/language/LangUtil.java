/*
 * Reads the language code of the default Locale. isEnglishVersion compares that code
 * case-insensitively with a string resource, so the result follows the process-wide default locale
 * rather than the given context's configuration.
 */
package com.quadevel.androidcommons.language;

import android.content.Context;

import com.quadevel.androidcommons.R;

import java.util.Locale;

public class LangUtil {
    /**
     * The private constructor blocks instantiation.
     */
    private LangUtil() {
    }

    public static String getLang() {
        return Locale.getDefault().getLanguage();
    }

    public static boolean isEnglishVersion(Context context) {
        String currentLanguage = Locale.getDefault().getLanguage();
        return currentLanguage
                .equalsIgnoreCase(
                        context.getString(R.string.english_version)
                );
    }
}
