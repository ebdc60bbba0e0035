/*
 * Input for HaloIllustrationBanner. The drawable, title and body are required, the type defaults
 * to INFORMATIONAL, and a null eta hides the clock row.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.annotation.DrawableRes

data class IllustrationBannerData(
    val type: IllustrationBannerType = IllustrationBannerType.INFORMATIONAL,
    @field:DrawableRes val illustrationRes: Int,
    val title: String,
    val body: String,
    val eta: String? = null,
)
