/*
 * Holds the string keys that name shared-preference entries. The private constructor stops the
 * class from being instantiated. The tooltip key ends in an underscore, so appending a suffix
 * forms distinct per-item keys.
 */
package com.quadevel.androidcommons.sharedpreference;

public class SharedPreferenceConstantCommon {

    public static final String KEY_APP_ID = "app_id";

    public static final String KEY_ENCRYPTION_ID = "enc_id";

    public static final String IN_APP_RATING_SHOWN = "in_app_rating_shown";

    public static final String LAST_IN_APP_RATING_SHOWN_TIME = "last_in_app_rating_shown_time";

    public static final String KEY_CONCIERGE_TOOLTIP_SHOWN_PREFIX = "concierge_tooltip_shown_";

    private SharedPreferenceConstantCommon() {
        /* NO OP */
    }

}
