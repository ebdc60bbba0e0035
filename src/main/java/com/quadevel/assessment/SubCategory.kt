/*
 * Holds a subcategory name plus optional initial, follow-up and pre-assessment consultation
 * values; every field is mutable and defaults to null.
 */
package com.quadevel.assessment

import com.google.gson.annotations.SerializedName

data class SubCategory(
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("initial_consultation")
    var initialConsultation: String? = null,
    @SerializedName("follow_up_consultation")
    var followUpConsultation: String? = null,
    @SerializedName("pre_assessment")
    var preAssessment: String? = null
)
