/*
 * Holds one key-value attribute of a package in a given language, with a display flag and creation
 * and update stamps, all nullable.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.model.domain

data class PackageAttribute(
    var attributeKey: String? = null,
    var attributeValue: String? = null,
    var createdAt: Long? = null,
    var createdBy: String? = null,
    var display: Boolean? = null,
    var id: Int? = null,
    var language: String? = null,
    var updatedAt: Long? = null,
    var updatedBy: String? = null
)
