/*
 * Gson model of one image, mapping the JSON keys type, extension and url to private nullable
 * strings.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.model

import com.google.gson.annotations.SerializedName

data class Images(
    @SerializedName("type")
    private var type: String? = null,

    @SerializedName("extension")
    private var extension: String? = null,

    @SerializedName("url")
    private var url: String? = null,
)
