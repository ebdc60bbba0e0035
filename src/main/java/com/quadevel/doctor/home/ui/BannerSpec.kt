package com.quadevel.doctor.home.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter

/**
 * Content of one status banner. Title / subtitle / CTA label are
 * pre-resolved to String.
 */
internal data class BannerSpec(
    val borderColor: Color,
    val icon: Painter,
    val title: String,
    val subtitle: String,
    val ctaLabel: String? = null,
)
