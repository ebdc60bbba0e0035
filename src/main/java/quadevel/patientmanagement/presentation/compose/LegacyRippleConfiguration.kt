/*
 * Reads the theme's colorControlHighlight once per context and turns it into a Material 3 ripple
 * configuration.
 */
package quadevel.patientmanagement.presentation.compose

import android.os.Build
import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material3.RippleConfiguration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

/**
 * Compose [RippleConfiguration] built from the theme's `colorControlHighlight`: the colour at
 * full opacity, with its alpha at 100% / 60% / 20% / 100% for Pressed / Focused / Hovered /
 * Dragged. Below API 28 that alpha is halved first.
 */
@Composable
internal fun rememberLegacyRippleConfiguration(): RippleConfiguration {
    val context = LocalContext.current
    // Keyed on context, so the styled-attribute lookup runs again only when the context changes.
    return remember(context) {
        val highlightColor =
            Color(
                context
                    .obtainStyledAttributes(
                        intArrayOf(android.R.attr.colorControlHighlight),
                    ).run {
                        // If the attribute is absent, getColor returns the default 0, which is
                        // transparent black. Recycling in finally releases the TypedArray even if
                        // getColor throws.
                        try {
                            getColor(0, 0)
                        } finally {
                            recycle()
                        }
                    },
            )
        // Example: a highlight alpha of 0.2 on API 27 gives a base of 0.1, so pressed is 0.1,
        // focused 0.06 and hovered 0.02. On API 28 the base stays 0.2, giving 0.2, 0.12 and 0.04.
        val baseAlpha =
            if (Build.VERSION.SDK_INT < 28) highlightColor.alpha / 2 else highlightColor.alpha
        RippleConfiguration(
            color = highlightColor.copy(alpha = 1.0f),
            rippleAlpha =
                RippleAlpha(
                    pressedAlpha = baseAlpha,
                    focusedAlpha = baseAlpha * FOCUSED_RIPPLE_FRACTION,
                    hoveredAlpha = baseAlpha * HOVERED_RIPPLE_FRACTION,
                    draggedAlpha = baseAlpha,
                ),
        )
    }
}

private const val FOCUSED_RIPPLE_FRACTION = 0.6f
private const val HOVERED_RIPPLE_FRACTION = 0.2f
