/*
 * Request body serialized by Gson, pairing a plain URL with its consultation id.
 */
package com.quadevel.h4ccommons.data.remote.model

import com.google.gson.annotations.SerializedName

data class SignedUrlRequestApi(@SerializedName("url") private val plainURL: String, @SerializedName("consultation_id") val consultationId: String)
