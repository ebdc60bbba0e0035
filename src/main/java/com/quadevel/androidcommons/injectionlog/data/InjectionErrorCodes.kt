package com.quadevel.androidcommons.injectionlog.data

/**
 * The codes are strings, so a code must be compared as text, against "3102" and not the number
 * 3102.
 */
internal object InjectionErrorCodes {
    const val FUTURE_DATE: String = "3100"
    const val ON_OR_BEFORE_PREVIOUS: String = "3101"
    const val DUPLICATE: String = "3102"
    const val FEATURE_DISABLED: String = "3114"
    const val CONFIRMATION_REQUIRED: String = "3118"
}
