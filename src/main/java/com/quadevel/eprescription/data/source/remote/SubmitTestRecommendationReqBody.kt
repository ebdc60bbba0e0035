/*
 * Gson request body sending a list of test recommendations under one key.
 */
package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName

data class SubmitTestRecommendationReqBody(
    @SerializedName("test_recommendation")
    val doctorNotes: List<TestRecommendationApi>
)
