package com.quadevel.doctor.consultation.network.model

import com.google.gson.annotations.SerializedName

/**
 * Remote configuration of the lowest Android version the app still supports, with the message
 * shown (in English and the local language) and the store links.
 */
data class MinAndroidSupportConfig(
    @SerializedName("min_sdk") val minSdk: Int? = null,
    @SerializedName("title") val title: LocalizedText? = null,
    @SerializedName("message") val message: LocalizedText? = null,
    @SerializedName("play_store_url") val playStoreUrl: String? = null,
    @SerializedName("app_store_url") val appStoreUrl: String? = null,
) {
    data class LocalizedText(
        @SerializedName("english") val english: String? = null,
        @SerializedName("localized") val localized: String? = null,
    )
}
