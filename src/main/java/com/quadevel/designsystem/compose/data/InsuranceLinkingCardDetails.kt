/*
 * Carries one insurance-linking card's content: policy number and its title, a logo resource,
 * optional banner text and type, button texts and a divider width.
 */
package com.quadevel.designsystem.compose.data

import androidx.compose.ui.unit.Dp
import com.quadevel.designsystem.compose.molecules.BannerType

data class InsuranceLinkingCardDetails(
    private val policyNumber: String,
    private val policyNumberTitle: String,
    private val logo: Int,
    private val bannerBody: String?,
    private val bannerType: BannerType?,
    private val plainTopButtonText: String?,
    private val buttonText1: String,
    private val buttonText2: String,
    private val dividerWidth: Dp
)
