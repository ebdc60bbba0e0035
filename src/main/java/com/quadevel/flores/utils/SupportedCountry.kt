/*
 * Holds one supported country as read through Gson: each field takes the JSON key named in its
 * SerializedName annotation, and the Kotlin default values fill any argument left out when the
 * class is constructed directly in code.
 */
package com.quadevel.flores.utils

import com.google.gson.annotations.SerializedName

class SupportedCountry(
    @field:SerializedName("name")
    val name: String = "Indonesia",
    @field:SerializedName("flag_url")
    val flagUrl: String = "https://cdn.example/config/internationalization/images/id.png",
    @field:SerializedName("country_code")
    val countryCode: String = "+62",
    @field:SerializedName("display_order")
    val displayOrder: Int = 1,
    @field:SerializedName("sms_enabled")
    private val smsEnabled: Boolean = true,
    @field:SerializedName("call_enabled")
    private val callEnabled: Boolean = false,
    @field:SerializedName("allows_portability")
    val portabilityEnabled: Boolean = false
)
