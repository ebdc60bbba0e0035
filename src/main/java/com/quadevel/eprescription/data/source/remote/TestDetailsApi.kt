/*
 * Gson model of an API test detail, turned into the domain TestDetails.
 */
package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.domain.model.TestDetails

data class TestDetailsApi(
    @SerializedName("default")
    var default: String? = null,
    @SerializedName("id")
    var id: String? = null
) {
    /**
     * A missing default or id becomes an empty string in the domain object.
     */
    fun toDomainModel(): TestDetails {
        return TestDetails(default = default ?: "", id = id ?: "")
    }
}
