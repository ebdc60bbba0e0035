/*
 * Bundles the handlers a star rating panel calls on rating, chip toggle, comment edits and submit.
 */
package com.quadevel.androidcommons.data

data class StarRatingPanelCallbacks(
    val onRatingChanged: (Int) -> Unit,
    val onChipToggled: (RatingChipUiModel) -> Unit,
    val onCommentChanged: (String) -> Unit,
    val onSubmit: () -> Unit
)
