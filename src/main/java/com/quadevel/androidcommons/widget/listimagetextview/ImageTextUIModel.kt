package com.quadevel.androidcommons.widget.listimagetextview

import androidx.annotation.DrawableRes

/**
 *
 * @property text Title
 * @property imgResId DrawableId to prepare UI in compose
 */
data class ImageTextUIModel(@DrawableRes val imgResId: Int, val text: String)
