/*
 * Describes one banner's content: a required type plus optional icon, title, body, link and button
 * texts, each null when absent.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.ui.Alignment
import androidx.compose.ui.text.AnnotatedString

data class BannerData(
    val bannerType: BannerType,
    val leftIcon: Int? = null,
    val bannerTitle: String? = null,
    val bannerBody: String? = null,
    val bannerAnnotatedTitle: AnnotatedString? = null,
    val linkText: String? = null,
    val primaryButtonText: String? = null,
    val plainBottomButtonText: String? = null,
    val plainTopButtonText: String? = null,
    val isCrossIconVisible: Boolean = false,
    val verticalAlignment: Alignment.Vertical = Alignment.CenterVertically,
    val bannerSemantics: String? = null,
)
