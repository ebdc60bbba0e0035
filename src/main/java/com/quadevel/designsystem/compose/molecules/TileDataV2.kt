package com.quadevel.designsystem.compose.molecules

import androidx.annotation.DrawableRes

/**
 * Content of a [TileComposeV2]:
 *   - border (border variant)
 *   - icon (optional leading drawable resource)
 *   - title (String)
 *   - subtitle (optional, String)
 *   - trailingIcon (optional trailing drawable resource)
 *   - subtitleHighlight (optional part of subtitle shown highlighted)
 */
data class TileDataV2(
    val border: TileBorderV2,
    @DrawableRes val icon: Int?,
    val title: String,
    val subtitle: String?,
    @DrawableRes val trailingIcon: Int?,
    val subtitleHighlight: String?,
)
