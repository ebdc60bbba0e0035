/*
 * Holds the fixed content of a promotion card: labels, title and subtitle, prices, two image types
 * and button text.
 */
package com.quadevel.designsystem.compose.data

import com.quadevel.designsystem.compose.molecules.StorePromotionImagesType

/**
 * Every property is private, so outside code reaches them only through the generated equals,
 * hashCode, toString and copy; only the two prices and buttonText are non-null.
 */
data class CardAttributes(
    private val topLabelLeft: String?,
    private val topLabelRight: String?,
    private val labelText: String?,
    private val labelImage: Int?,
    private val title: String?,
    private val subTitle: String?,
    private val price: String,
    private val originalPrice: String,
    private val imageType1: StorePromotionImagesType?,
    private val imageType2: StorePromotionImagesType?,
    private val buttonText: String,
)
