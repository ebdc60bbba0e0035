/*
 * Holds UTM session settings that Gson reads from the JSON keys named in the annotations.
 */
package com.quadevel.androidcommons.analytics

import com.google.gson.annotations.SerializedName

data class AnalyticsConfiguration(@SerializedName("utm_session_duration") private val utmSessionDuration: Int = 7,
                                  @SerializedName("utm_timeout_timeunit") private val utmTimeoutTimeunit: String = "days")
