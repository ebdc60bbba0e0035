package com.quadevel.eprescription.network.model

import java.util.Locale

/**
 * Picks the text that should be used for display, based on locale.
 */
fun DisplayText.pickLocalizedText(): String? {
    val country = Locale.getDefault().country.lowercase()
    // Uses id only when the device country is ID and id is non-empty; otherwise returns default,
    // which may be null.
    return if (country == "id" && !this.id.isNullOrEmpty()) {
        this.id
    } else {
        default
    }
}
