/*
 * Holds three optional UTM values (source, medium, campaign), all null by default.
 */
package com.quadevel.androidcommons.utm

data class UtmAttributes(
    private var utmSource: String? = null,
    private var utmMedium: String? = null,
    private var utmCampaign: String? = null
)
