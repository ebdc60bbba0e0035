/*
 * Holds the attribution key names. The three utm_ keys are built from the UTM prefix, e.g.
 * "utm_source".
 */
package com.quadevel.flores.analytics.atrribution

object AttributionConstant {
    const val MEDIA_SOURCE = "media_source"
    const val CAMPAIGN = "campaign"
    const val UTM = "utm_"
    const val UTM_SOURCE = "${UTM}source"
    const val UTM_MEDIUM = "${UTM}medium"
    const val UTM_CAMPAIGN = "${UTM}campaign"
    const val DEEPLINK = "deeplink"
}
