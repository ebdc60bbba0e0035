/*
 * Gson model of one testimonial entry that converts field for field to the domain Testimonials. A
 * companion helper converts a whole list.
 */
package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.domain.model.Testimonials

class TestimonialsApi(
    @SerializedName("attribute")
    val attribute: String,

    @SerializedName("value")
    val value: String,

    @SerializedName("scale")
    val scale: String,

    @SerializedName("comments")
    val comments: String,

    @SerializedName("display_order")
    val displayOrder: Int
) {
    companion object {
        /**
         * A null list returns an empty list. Entries stay in their input order, and displayOrder
         * is copied but not used for sorting here.
         */
        fun toTestimonialDomainList(list: List<TestimonialsApi>?): List<Testimonials> {
            val items = mutableListOf<Testimonials>()
            list?.forEach {
                val domainModel = it.toTestimonialDomain()
                items.add(domainModel)
            }

            return items
        }
    }

    fun toTestimonialDomain(): Testimonials {
        return Testimonials(
            attribute = attribute,
            value = value,
            scale = scale,
            comments = comments,
            displayOrder = displayOrder
        )
    }
}
