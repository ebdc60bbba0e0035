/*
 * Gson model for one testimonial, read through snake_case keys; the text fields default to null
 * and displayOrder to 0.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName

data class Testimonials(
    @SerializedName("attribute")
    val attribute: String? = null,
    @SerializedName("value")
    val value: String? = null,
    @SerializedName("scale")
    val scale: String? = null,
    @SerializedName("comments")
    val comments: String? = null,
    @SerializedName("display_order")
    val displayOrder:Int=0
)
