/*
 * Holds one test's descriptive text, such as its preparation and sample, plus creation and update
 * stamps, and is reached through TestListApiModel.testDetails.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.model.domain

data class TestDetailApiModel(
    var createdAt: Long? = null,
    var createdBy: String? = null,
    var description: String? = null,
    var id: Int? = null,
    var language: String? = null,
    var name: String? = null,
    var preparation: String? = null,
    var testSample: String? = null,
    var updatedAt: Long? = null,
    var updatedBy: String? = null
)
