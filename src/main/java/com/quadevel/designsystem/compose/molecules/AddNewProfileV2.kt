/*
 * Holds the click action, label and icon for an add-profile item; every field has a default.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.painter.Painter

@Stable
data class AddNewProfileV2(
    val onClick: (() -> Unit)? = null,
    val label: String = "Add New Profile",
    val icon: Painter? = null,
)
