/*
 * One test result; unless given, name and details default to empty-string pairs, lists to empty,
 * thumbnail to null.
 */
package com.quadevel.eprescription.domain.model

data class TestMedicalResult(
    var displayName: TestDisplayName? = TestDisplayName("",""),
    var details: TestDetails? = TestDetails("",""),
    var slugs: List<String>? = arrayListOf(),
    var imageUrls: List<String>? = arrayListOf(),
    var thumbnailUrl: String? = null
)
