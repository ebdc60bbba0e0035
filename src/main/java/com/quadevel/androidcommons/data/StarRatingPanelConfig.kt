package com.quadevel.androidcommons.data

import androidx.compose.runtime.Composable

/** Configuration for star rating panels. */
data class StarRatingPanelConfig(
    val heading: String? = null,
    val tapHint: String? = null,
    val ratingLabelProvider: (Int) -> String? = { null },
    val sectionHeaderProvider: (Int) -> String? = { null },
    val chipsProvider: (Int) -> List<RatingChipUiModel> = { emptyList() },
    val commentHint: String? = null,
    val commentMaxLength: Int = 500,
    val commentHelperText: String? = null,
    val showCommentCounter: Boolean = false,
    val submitText: String? = null,
    val submitEnabled: Boolean = true,
    val readOnly: Boolean = false,
    val ratingSelector: (@Composable (currentRating: Int, onRatingChange: (Int) -> Unit, readOnly: Boolean) -> Unit)? = null,
)
