/*
 * Display text with a default value and an id value, each defaulting to empty.
 */
package com.quadevel.eprescription.network.model

data class NonLabTestListDisplayConfig(
    val default: String? = "",
    val id: String? = "",
)
