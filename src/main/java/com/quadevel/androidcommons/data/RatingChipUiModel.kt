/*
 * Read-only chip state for display, adding whether it is selected.
 */
package com.quadevel.androidcommons.data

data class RatingChipUiModel(
    val id: String,
    val label: String,
    val selected: Boolean
)
