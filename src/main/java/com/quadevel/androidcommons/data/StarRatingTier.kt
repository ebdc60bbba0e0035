/*
 * Mutable record pairing one star value with its label, header and chips.
 */
package com.quadevel.androidcommons.data

data class StarRatingTier(
    var starValue: Int,
    var label: String?,
    var sectionHeader: String?,
    var chips: List<RatingChip>,
)
