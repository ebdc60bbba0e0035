package com.quadevel.eprescription.presentation.assessment

import com.quadevel.eprescription.network.model.DisplayText
import java.util.Locale

fun DisplayText.getLocalizedText(): String {
    // Only the device's country decides, not its language; a null or empty id text falls back to
    // default.
    return when (Locale.getDefault().country.lowercase()) {
        "id" -> id.takeUnless { it.isNullOrEmpty() } ?: default
        else -> default
    }
}
