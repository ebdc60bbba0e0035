@file:JvmName("DisplayTextKt")

package com.quadevel.madura.chat.messagetypes.fallback

import android.text.TextUtils
import java.util.Locale

/**
 * Localize content: the Indonesian text when the device country is Indonesia and it is set, else the default text
 */
@Suppress("unused")
fun DisplayText.localize(): String? {
    // Compares the device country code, lowercased so that "ID" matches "id".
    val lang = Locale.getDefault().country.lowercase()
    // A null or empty id falls back to default, which may itself be null.
    return if (lang == "id" && TextUtils.isEmpty(id).not())
        id
    else default
}
