/*
 * Gson model of an API test display name, turned into the domain TestDisplayName.
 */
package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.domain.model.TestDisplayName

data class TestDisplayNameApi(
    @SerializedName("default")
    var default: String? = null,
    @SerializedName("id")
    var id: String? = null
) {
    /**
     * A missing default or id becomes an empty string in the result.
     */
    fun toDomainModel(): TestDisplayName {
        return TestDisplayName(default = default ?: "", id = id ?: "")
    }
}
