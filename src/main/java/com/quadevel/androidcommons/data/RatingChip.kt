/*
 * Holds a rating chip's id and label, both reassignable.
 */
package com.quadevel.androidcommons.data

data class RatingChip(
    var id: String,
    var label: String
)
