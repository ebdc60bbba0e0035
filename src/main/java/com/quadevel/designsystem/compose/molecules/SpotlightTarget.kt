package com.quadevel.designsystem.compose.molecules

import android.graphics.Rect
import androidx.compose.runtime.Stable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.ExperimentalUnitApi

/**
 * The target layout info represented using rectangle and corner radius values
 * This can be used to render the spotlight
 */
data class SpotlightTarget @OptIn(ExperimentalUnitApi::class) constructor(
    @property:Stable var rect: Rect = Rect(),
    @property:Stable var cornerRadius: Dp? = null,
)
