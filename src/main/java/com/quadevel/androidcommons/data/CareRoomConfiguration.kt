/*
 * Care room settings read from JSON by Gson, with each field mapped to the key named in its
 * SerializedName.
 */
package com.quadevel.androidcommons.data

import com.google.gson.annotations.SerializedName

data class CareRoomConfiguration(
    @SerializedName("theme_color") val themeColor: String? = null,
    @SerializedName("cta_title") private val ctaTitle: CtaTitle? = null,
    @SerializedName("weight_limit") val weightLimit: Double? = null,
    @SerializedName("chat_doctor") private val chatDoctor: ChatDoctorConfig? = null,
) {
    /**
     * It sits outside the constructor, so equals, hashCode, toString and copy skip it, and only
     * this class or reflection can assign it.
     */
    @SerializedName("injection_configuration")
    var injectionConfiguration: InjectionConfiguration? = null
        private set
}
