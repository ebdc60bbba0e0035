/*
 * Gson-mapped descriptive text of one test, with nullable fields; only name is read by the package
 * model, for quoted test descriptions.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.model

import com.google.gson.annotations.SerializedName

data class TestDetails(
    @SerializedName("name") var name : String? = null,
    @SerializedName("description") var description : String? = null,
    @SerializedName("preparation") var preparation : String? = null,
    @SerializedName("test_sample") var testSample : String? = null,
)
