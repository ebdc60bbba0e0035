package com.quadevel.designsystem.compose.molecules

import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.painter.Painter

/**
 * New Profile configuration for ProfileReels component
 */
@Stable
data class ProfileReelsAddNew(
    val onClick: (() -> Unit)? = null,
    val label: String = "New Profile",
    val icon: Painter? = null
)
