/*
 * Turns a test recommendation payload read by Gson into the domain TestProcedureRecommendation.
 * One path builds a new TestMedicalResult from the flat procedure fields. The other takes a
 * TestMedicalResult the caller has already built and adds only the note from this payload.
 * createdAt is read from JSON but is not used by either conversion.
 */
package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.domain.model.TestDetails
import com.quadevel.eprescription.domain.model.TestDisplayName
import com.quadevel.eprescription.domain.model.TestMedicalResult
import com.quadevel.eprescription.domain.model.TestProcedureRecommendation

data class TestRecommendationApi(

    @SerializedName("note")
    val note: String,

    @SerializedName("medical_procedure_slug")
    val medicalProcedureSlug: String,

    @SerializedName("medical_procedure_name_en")
    val medicalProcedureName: String,

    @SerializedName("medical_procedure_name_id")
    val medicalProcedureNameID: String,

    @SerializedName("medical_procedure_details_en")
    val medicalProcedureDetails: String,

    @SerializedName("medical_procedure_details_id")
    val medicalProcedureDetailsID: String,

    @SerializedName("thumbnail_url")
    val thumbnailUrl: String,

    @SerializedName("created_at")
    val createdAt: Long? = null
) {
    companion object {
        fun toDomainList(list: List<TestRecommendationApi>?): List<TestProcedureRecommendation> {
            val items = mutableListOf<TestProcedureRecommendation>()
            list?.forEach {
                val domainModel = it.toDomainModel()
                items.add(domainModel)
            }

            return items
        }
    }

    /**
     * Pairs each _en field with its _id counterpart in TestDisplayName and TestDetails. The single
     * slug becomes a one-element list, and imageUrls is left empty because this payload has no
     * image fields.
     */
    fun toDomainModel(): TestProcedureRecommendation {
        return TestProcedureRecommendation(
            testMedicalResult = TestMedicalResult(
                displayName = TestDisplayName(medicalProcedureName, medicalProcedureNameID),
                details = TestDetails(medicalProcedureDetails, medicalProcedureDetailsID),
                slugs = listOf(medicalProcedureSlug),
                imageUrls = emptyList(),
                thumbnailUrl = thumbnailUrl
            ),
            notes = note
        )
    }

    /**
     * Uses the given result as it is and ignores this payload's procedure fields.
     */
    fun toDomainModel(testMedicalResult: TestMedicalResult): TestProcedureRecommendation {
        return TestProcedureRecommendation(
            testMedicalResult = testMedicalResult,
            notes = note
        )
    }
}
