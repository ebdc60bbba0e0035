/*
 * Insurance linking error: UCError plus a Gson-mapped "body" field, made Parcelable through
 * Parcelize.
 */
package com.quadevel.androidcommons.insurance

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.quadevel.androidcommons.arch.UCError
import kotlinx.parcelize.Parcelize

@Parcelize
data class InsuranceLinkingErrorResponse(
    @SerializedName("body") val body: Body? = null
) : UCError(), Parcelable
