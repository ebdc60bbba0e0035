/*
 * Gson model of a test medical result with a conversion to the domain TestMedicalResult. Its
 * nested name and details default to empty instances, and its lists default to empty.
 */
package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.domain.model.TestMedicalResult

data class TestResultApi(
    @SerializedName("display_name")
    var displayName: TestDisplayNameApi? = TestDisplayNameApi(),
    @SerializedName("details")
    var details: TestDetailsApi? = TestDetailsApi(),
    @SerializedName("slugs")
    var slugs: List<String> = mutableListOf(),
    @SerializedName("image_urls")
    var imageUrls: List<String> = mutableListOf(),
    @SerializedName("thumbnail_url")
    var thumbnailUrl: String? = null
) {
    /**
     * If Gson wrote null into displayName or details, the matching domain field becomes null. map
     * { it } gives the domain model new lists instead of this object's own lists.
     */
    fun toDomainModel(): TestMedicalResult {
        return TestMedicalResult(
            displayName = displayName?.toDomainModel(),
            details = details?.toDomainModel(),
            thumbnailUrl = thumbnailUrl,
            slugs = slugs.map { it },
            imageUrls = imageUrls.map { it },
        )
    }
}
