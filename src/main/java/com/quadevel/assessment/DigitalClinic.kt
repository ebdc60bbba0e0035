/*
 * Wraps a single optional Category for one digital clinic entry.
 */
package com.quadevel.assessment

import com.google.gson.annotations.SerializedName

data class DigitalClinic(
    @SerializedName("category")
    val category: Category? = null
)
