/*
 * Holds title and description text, maxOtherChars defaulting to 250, and a nullable source with
 * its own default.
 */
package com.quadevel.androidcommons.bottomSheet

data class AirBenderFeedbackBottomSheetData(
    val titleText: String,
    val descriptionText: String,
    val maxOtherChars: Int = 250,
    val source: String? = "h4d"
)
