package com.quadevel.doctor.util

import android.util.Base64

/**
 * Base64 of text, without line breaks, behind an instance so callers can be given another.
 */
class Base64Wrapper {
    fun encodeToString(text: String): String = Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP)
}
