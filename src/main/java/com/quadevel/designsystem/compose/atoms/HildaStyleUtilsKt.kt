/*
 * Holds shared styling helpers: a modifier that paints Figma-style drop shadows and a composable
 * that builds text styles. The modifier turns each shadow's blur and vertical offset into a shadow
 * layer on an Android paint, then draws a rounded rectangle with it. The text path resolves a font
 * name from a string resource and remembers a downloadable family for it.
 */
package com.quadevel.designsystem.compose.atoms

import android.graphics.Paint
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * Converts half of a Figma blur value to a shadow-layer radius:
 * `(blur / 2 - SIGMA_BIAS) / SIGMA_SCALE`, never below zero.
 */
private const val SIGMA_SCALE = 0.57735f

private const val SIGMA_BIAS = 0.5f

fun Modifier.hildaShadow(
    cornerRadius: Dp,
    shadows: List<FigmaShadow>,
): Modifier {
    return this.drawBehind {
        val radiusPx: Float = cornerRadius.toPx()
        // Each shadow gets its own paint and rectangle, drawn in list order; an empty list draws
        // nothing.
        shadows.forEach { shadow: FigmaShadow ->
            val blurPx: Float = shadow.blur.toPx() / 2
            val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = android.graphics.Color.WHITE
                // Example: a blur of 4px halves to 2, giving (2 - 0.5) / 0.57735 ≈ 2.6; any blur
                // at or under 1px clamps to 0.
                setShadowLayer(((blurPx - SIGMA_BIAS) / SIGMA_SCALE).coerceAtLeast(0f), 0f, shadow.offsetY.toPx(), shadow.color.toArgb(),)
            }
            // The shadow layer belongs to android.graphics.Paint, so drawing goes through the
            // native canvas.
            drawContext.canvas.nativeCanvas
                .drawRoundRect(0f,0f, size.width, size.height, radiusPx, radiusPx, paint,)
        }
    }
}

@Composable
fun hildaTextStyle(
    fontFamilyRes: Int,
    weight: Int,
    fontSize: TextUnit,
    lineHeight: TextUnit,
    color: Color,
    letterSpacing: TextUnit = 0.sp,
) = TextStyle(
    fontFamily = rememberGoogleFontFamily(fontFamilyRes),
    fontWeight = fontWeight(weight),
    fontSize = fontSize,
    lineHeight = lineHeight,
    letterSpacing = letterSpacing,
    color = color,
    lineHeightStyle = LineHeightStyle(alignment = LineHeightStyle.Alignment.Center,
        trim = LineHeightStyle.Trim.Both
    ),
)

@Composable
fun rememberGoogleFontFamily(fontNameRes: Int): FontFamily {
    val fontName = stringResource(fontNameRes)
    // Keyed on the resolved name, so the family is rebuilt only when the string changes.
    return remember(fontName) {
        FontFamily(
            listOf(FontWeight.Normal, FontWeight.Medium, FontWeight.SemiBold, FontWeight.Bold)
                .map { Font(googleFont = GoogleFont(fontName), fontProvider = getProvider(), weight = it,) },
        )
    }
}
