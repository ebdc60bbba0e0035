/*
 * Gson model of a lab package. Only name is publicly readable. The private description,
 * preparation, test_sample and recommended_procedures fields are filled only by serialization.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.model

import com.google.gson.annotations.SerializedName

data class Package(

    @SerializedName("name")
    var name: String? = null,

    @SerializedName("description")
    private var description: String? = null,

    @SerializedName("preparation")
    private var preparation: String? = null,

    @SerializedName("test_sample")
    private var testSample: String? = null,

    @SerializedName("recommended_procedures")
    private var recommendedProcedures: Boolean? = false,
)
