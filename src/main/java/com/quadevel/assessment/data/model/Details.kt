/*
 * Parcelable Gson model that links one element's external id to the list of ElementValues chosen
 * for it.
 */
package com.quadevel.assessment.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.ArrayList
import kotlinx.parcelize.Parcelize

/**
 * This is a plain class rather than a data class, so equals compares references, not field
 * contents.
 */
@Parcelize
class Details(
    @SerializedName("element_external_id") var elementExternalId: String = "",
    @SerializedName("element_values") var elementValues: ArrayList<ElementValues> = arrayListOf()
) : Parcelable
