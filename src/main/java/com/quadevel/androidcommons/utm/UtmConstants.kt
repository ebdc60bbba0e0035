/*
 * Holds private string keys: three utm_ parameter names, five parameter names under an AF_ prefix,
 * two keys starting sp_utm_deeplink, and the utm_ prefix. None of them can be read from outside
 * this object.
 */
package com.quadevel.androidcommons.utm

object UtmConstants {
    private const val FB_UTM_SOURCE = "utm_source"
    private const val FB_UTM_MEDIUM = "utm_medium"
    private const val FB_UTM_CAMPAIGN = "utm_campaign"

    private const val AF_SOURCE = "media_source"
    private const val AF_MEDIUM = "campaign"
    private const val AF_CAMPAIGN = "af_adset"
    private const val AF_ONE_LINK_SOURCE = "pid"
    private const val AF_ONE_LINK_CAMPAIGN = "c"

    private const val SP_UTM_DEEPLINK = "sp_utm_deeplink"
    private const val SP_UTM_DEEPLINK_START_TIME = "sp_utm_deeplink_start_time"

    private const val START_WITH_UTM = "utm_"
}
