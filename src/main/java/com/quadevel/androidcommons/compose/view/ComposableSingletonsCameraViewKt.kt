package com.quadevel.androidcommons.compose.view

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

object ComposableSingletonsCameraViewKt {

    // Empty content used by the gesture-enabled preview.
    val gestureEnabledPreviewContent: @Composable BoxScope.() -> Unit = {}

    /**
     * No-op content: passing it draws nothing inside the box.
     */
    val emptyBoxContent: @Composable BoxScope.() -> Unit = {}
}
