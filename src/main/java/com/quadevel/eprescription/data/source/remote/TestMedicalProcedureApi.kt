/*
 * Gson model of one page of test procedure results, with a hit count, a more-pages flag and the
 * entries, converted to the domain type.
 */
package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.domain.model.TestMedicalProcedure

data class TestMedicalProcedureApi(
    @SerializedName("total_hits")
    var totalHits: Int? = null,
    @SerializedName("next_page")
    var nextPage: Boolean,
    @SerializedName("result")
    var result: List<TestResultApi> = mutableListOf()
) {
    fun toDomainModel(): TestMedicalProcedure {
        return TestMedicalProcedure(
            totalHits = totalHits,
            nextPage = nextPage,
            testMedicalResults = result.map { it.toDomainModel() } as MutableList
        )
    }
}
