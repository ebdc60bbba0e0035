/*
 * Carries the same three defaulted fields as AddNewProfileV2: a nullable click action and icon,
 * plus a preset label.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.painter.Painter

@Stable
data class AddNewProfileV3(
    val onClick: (() -> Unit)? = null,
    val label: String = "Add New Profile",
    val icon: Painter? = null,
)
