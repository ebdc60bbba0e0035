package com.quadevel.designsystem.compose.molecules

import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.painter.Painter

/**
 * Variant of ProfileReelsAddNew.
 */
@Stable
data class ProfileReelsAddNewV2(
    val onClick: (() -> Unit)? = null,
    val label: String = "New Profile",
    val icon: Painter? = null
)
