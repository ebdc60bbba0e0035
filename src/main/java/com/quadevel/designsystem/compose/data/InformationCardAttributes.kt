/*
 * Groups an information card's type, optional image resource, title, subtitle and labels; only the
 * primary button text is non-null.
 */
package com.quadevel.designsystem.compose.data

import com.quadevel.designsystem.compose.organisms.CardType

data class InformationCardAttributes(
    private val type: CardType,
    private val image: Int?,
    private val title: String?,
    private val subTitle: String?,
    private val labelText: String?,
    private val labelText2: String?,
    private val primaryButtonText: String,
    private val secondaryButtonText: String?,
)
