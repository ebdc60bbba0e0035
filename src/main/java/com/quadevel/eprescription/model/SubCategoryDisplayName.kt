/*
 * Wraps the display_name JSON object as a TestDisplayNameApi, left null when absent.
 */
package com.quadevel.eprescription.model

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.data.source.remote.TestDisplayNameApi

data class SubCategoryDisplayName(
    @SerializedName("display_name")
    val displayName: TestDisplayNameApi? = null
)
