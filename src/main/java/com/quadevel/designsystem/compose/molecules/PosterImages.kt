package com.quadevel.designsystem.compose.molecules

import androidx.annotation.DrawableRes

/**
 * Poster of a testimonial or store card: an icon image with its title.
 */
data class PosterImages(
    @DrawableRes val iconImage: Int? = null,
    val title: String? = null,
)
