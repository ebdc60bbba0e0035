/*
 * Provides shared styling for the location screens: a Nunito font family downloaded from Google
 * Fonts, and two animated composables built on rememberInfiniteTransition. BallPulseIndicator
 * feeds each of three looping floats into the scale and alpha of a dot. rememberShimmerBrush turns
 * one looping float into a moving gradient that placeholders paint as their background. Both read
 * animation values during composition, so callers recompose every frame while they are shown.
 */
package com.quadevel.location.presentation.ui.map.compose

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.animateFloat
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.unit.dp
import com.quadevel.androidcommons.R

/**
 * Fonts are requested from the Google Play services font provider, identified by its authority,
 * its package name and the certificate array resource.
 */
private val googleFontProvider = GoogleFont.Provider(
    "com.google.android.gms.fonts",
    "com.google.android.gms",
    R.array.com_google_android_gms_fonts_certs
)
private val nunito = GoogleFont("Nunito")
/**
 * Only Normal, Bold and SemiBold are declared, so any other requested weight resolves to whichever
 * of these the font matcher picks.
 */
val nunitoFontFamily = FontFamily(
    Font(googleFont = nunito, fontProvider = googleFontProvider, weight = FontWeight.Normal),
    Font(googleFont = nunito, fontProvider = googleFontProvider, weight = FontWeight.Bold),
    Font(googleFont = nunito, fontProvider = googleFontProvider, weight = FontWeight.SemiBold)
)

/**
 * Ball-pulse loader — a row of three circles pulsing out of sync.
 * [color] defaults to white.
 */
@Composable
fun BallPulseIndicator(
    modifier: Modifier = Modifier,
    color: Color = Color.White,
) {
    // Each circle scales and fades between 0.4 and 1.0, starting 120 ms after the previous one.
    val transition = rememberInfiniteTransition(label = "ballPulse")
    // Scale does not affect layout, so the row always measures 8 + 4 + 8 + 4 + 8 = 32 dp wide.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        for (i in 0 until 3) {
            // The transition holds three child animations, and the fixed loop count keeps their
            // call order the same on every recomposition.
            val scale = transition.animateFloat(
                initialValue = 0.4f,
                targetValue = 1.0f,
                animationSpec = infiniteRepeatable(
                    animation = tween(durationMillis = 375, delayMillis = i * 120),
                    repeatMode = RepeatMode.Reverse,
                ),
                label = "ballPulseScale$i",
            )
            // The same value drives size and opacity: at 0.4 a dot draws at 3.2 dp and 40%
            // opacity, and at 1.0 it is a full, opaque 8 dp.
            Box(
                modifier = Modifier
                    .size(8.dp)
                    .scale(scale.value)
                    .alpha(scale.value)
                    .background(color, CircleShape),
            )
        }
    }
}

/**
 * Horizontal shimmer [Brush] for skeleton placeholders; a lighter band sweeps from left
 * to right over the shimmer colour. Consumers use the brush as a `background` on
 * placeholder boxes.
 */
@Composable
fun rememberShimmerBrush(): Brush {
    val transition = rememberInfiniteTransition(label = "shimmer")
    // infiniteRepeatable defaults to restart mode, so the offset climbs from 0 to 1000 over 1200
    // ms and then jumps back to 0.
    val translation = transition.animateFloat(
        initialValue = 0f,
        targetValue = 1000f,
        animationSpec = infiniteRepeatable(tween(1200, easing = LinearEasing)),
        label = "shimmerOffset",
    )
    // The band runs from x = translation − 500 to x = translation in the painted box's pixels and
    // is clamped outside that span; at 250 it spans −250 to 250, with the middle colour at x = 0.
    return Brush.linearGradient(
        colors = listOf(HDLocationColors.Shimmer, Color(0xFFE0E0E0), HDLocationColors.Shimmer),
        start = Offset(translation.value - 500f, 0f),
        end = Offset(translation.value, 0f),
    )
}
