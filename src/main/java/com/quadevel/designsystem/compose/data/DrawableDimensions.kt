/*
 * Holds optional drawable resource IDs for the top, start, bottom and end sides, each null by
 * default.
 */
package com.quadevel.designsystem.compose.data

import androidx.annotation.DrawableRes

public data class DrawableDimensions(
    @DrawableRes val drawableTop: Int? = null,
    @DrawableRes val drawableStart: Int? = null,
    @DrawableRes val drawableBottom: Int? = null,
    @DrawableRes val drawableEnd: Int? = null,
)
