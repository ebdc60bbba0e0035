/*
 * Holds four private preview lambdas. Each renders GuidanceFab at full width with 16dp padding and
 * passes an empty trailing lambda. They differ only in the GuidanceFabData they build: the leading
 * Boolean, the text, the first colour, the Long argument and the close-icon tint. R is imported
 * from the design system module, so the FAB icon from this module's resources must be written
 * fully qualified.
 */
package com.quadevel.androidcommons.compose.view

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.quadevel.designsystem.R

/**
 * The lambdas are stored as object values, so each preview reuses the same instance.
 */
object ComposableSingletonsGuidanceFabKt {

    /**
     * The Long argument passed here is 0L, compared with 2000L in the next variant.
     */
    private val tooltipPreviewContent: @Composable () -> Unit = {
        GuidanceFab(
            Modifier.fillMaxWidth().padding(16.dp),
            GuidanceFabData(
                true,
                "Not sure what to buy? I can help you decide. Tap the icon to start.",
                Color(0xFF6A0DAD),
                Color.White,
                0L,
                {},
                R.drawable.hd_ic_close,
                Color.White,
                com.quadevel.androidcommons.R.drawable.ic_hilda
            ) {}
        )
    }

    /**
     * This variant passes 2000L as the Long argument and uses a different first colour from the
     * other three.
     */
    private val delayedTooltipPreviewContent: @Composable () -> Unit = {
        GuidanceFab(
            Modifier.fillMaxWidth().padding(16.dp),
            GuidanceFabData(
                true,
                "This tooltip appears after a 2-second delay.",
                Color(0xFF00796B),
                Color.White,
                2000L,
                {},
                R.drawable.hd_ic_close,
                Color.White,
                com.quadevel.androidcommons.R.drawable.ic_hilda
            ) {}
        )
    }

    /**
     * Passes false as the leading Boolean. After the two colours it switches to named arguments,
     * which leaves out the Long parameter so its declared default is used.
     */
    private val hiddenTooltipPreviewContent: @Composable () -> Unit = {
        GuidanceFab(
            Modifier.fillMaxWidth().padding(16.dp),
            GuidanceFabData(
                false,
                "Not sure what to buy? I can help you decide. Tap the icon to start.",
                Color(0xFF6A0DAD),
                Color.White,
                onCloseTooltip = {},
                closeIconId = R.drawable.hd_ic_close,
                closeIconTint = Color.White,
                fabIcon = com.quadevel.androidcommons.R.drawable.ic_hilda
            ) {}
        )
    }

    /**
     * Long text exercises multi-line wrapping. The close icon tint uses Color.Unspecified rather than
     * Color.White, unlike the other three variants.
     */
    private val longTooltipPreviewContent: @Composable () -> Unit = {
        GuidanceFab(
            Modifier.fillMaxWidth().padding(16.dp),
            GuidanceFabData(
                true,
                "This is a much longer tooltip text that should wrap to multiple lines to test how the tooltip handles longer content without being truncated vertically.",
                Color(0xFF6A0DAD),
                Color.White,
                onCloseTooltip = {},
                closeIconId = R.drawable.hd_ic_close,
                closeIconTint = Color.Unspecified,
                fabIcon = com.quadevel.androidcommons.R.drawable.ic_hilda
            ) {}
        )
    }
}
