/*
 * Holds the fixed content of a consultation card: an optional type, titles, action text, four
 * labels and a label image, plus required prices and button text.
 */
package com.quadevel.designsystem.compose.data

import com.quadevel.designsystem.compose.molecules.ConsultationCardType

/**
 * No property has a default, so callers must pass all thirteen arguments; since every property is
 * private, the values are seen outside only through generated members such as toString and copy.
 */
data class ConsultationCardAttributes(
    private val type: ConsultationCardType?,
    private val title: String?,
    private val subTitle: String?,
    private val subTitle2: String?,
    private val actionButtonText: String?,
    private val labelText1: String?,
    private val labelText2: String?,
    private val labelText3: String?,
    private val labelText4: String?,
    private val labelImage: Int?,
    private val price: String,
    private val originalPrice: String,
    private val buttonText: String,
)
