package com.quadevel.eprescription.network.model

import com.google.gson.annotations.SerializedName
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

/**
 * One health assessment the doctor can send (remote config "health_assessments"): its key, the
 * localized title and message, the assessment link and an icon URL.
 */
class AssessmentConfig {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("assessment_key")
    var assessmentKey: String? = null

    @SerializedName("title")
    var title: DisplayText = DisplayText(null, null)

    @SerializedName("message")
    var message: DisplayText = DisplayText(null, null)

    @SerializedName("assessment_link")
    var assessmentLink: String? = null

    @SerializedName("icon")
    var icon: String? = null
}
