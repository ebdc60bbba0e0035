package com.quadevel.androidcommons.data

/**
 * Submitted star rating with the selected chip ids and the comment.
 */
data class StarRatingSubmission(
    val rating: Int,
    val selectedChipIds: List<String>,
    val comment: String,
)
