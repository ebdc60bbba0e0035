/*
 * Message content mapped from snake_case JSON keys by Gson: header, body, presentation text and a
 * list of Cta actions.
 */
package com.quadevel.androidcommons.insurance

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Body (
    @SerializedName("message_header") val messageHeader: String? = "",
    @SerializedName("message_body") val messageBody: String? = "",
    @SerializedName("presentation") val presentation: String? = "",
    @SerializedName("cta") val cta: ArrayList<Cta>? = arrayListOf()

) :Parcelable
