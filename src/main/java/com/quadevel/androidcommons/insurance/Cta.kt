/*
 * Carries a call-to-action read by Gson, and @Parcelize generates the code to write it to a Parcel
 * and read it back.
 */
package com.quadevel.androidcommons.insurance

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Cta(
    @SerializedName("action")
    val action: CTAType?,
    @SerializedName("display_message")
    val displayMessage: String?,
    @SerializedName("position")
    val position: Int?,
) : Parcelable
