/*
 * Pairs a key with its display text; the key defaults to an empty string.
 */
package com.quadevel.eprescription.network.model

data class NonLabTestListConfig(
    val key: String? = "",
    val display: NonLabTestListDisplayConfig? = null,
)
