/*
 * Shows a full-size loading overlay: a spinning ring image around a tinted circle, with the micro
 * app icon loaded asynchronously on top. When isLoading is false it composes nothing, so the
 * rotation animation exists only while the overlay is shown. The private helper supplies the angle
 * that the ring's rotate modifier reads.
 */
package com.quadevel.microplatform.runtime.presentation.compose

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import com.quadevel.microplatform.R

@Composable
public fun MicroAppLoader(
    iconUrl: String?,
    isLoading: Boolean,
    modifier: Modifier = Modifier,
) {
    // Returning before rememberRotationAngle removes the infinite transition from composition once
    // loading ends, and if isLoading turns true again the angle starts over at 0.
    if (!isLoading) {
        return
    }
    val angle = rememberRotationAngle()
    // The opaque white background hides whatever lies beneath, such as the host screen's web view.
    Box(
        modifier =
            modifier
                .then(Modifier.fillMaxSize())
                .background(color = colorResource(id = R.color.white))
                .testTag("container_progress_bar"),
        contentAlignment = Alignment.Center,
    ) {
        // rotate changes only drawing, not layout, so the 120 dp ring spins about its own centre
        // and stays centred in the Box.
        Image(
            painter = painterResource(R.drawable.ic_ellipse),
            contentDescription = null,
            modifier =
                Modifier.size(120.dp)
                    .rotate(angle)
                    .testTag("proress_bar"),
        )
        // Box children draw in order: the ring first, then this circular backdrop, then the icon
        // above it, all centred.
        Box(
            modifier =
                Modifier.size(dimensionResource(com.quadevel.androidcommons.R.dimen.margin_100dp))
                    .clip(CircleShape)
                    .background(color = Color(0xFFCCD9EF))
                    .testTag("iv_icon_background"),
        )
        // The same placeholder drawable is shown while the image loads and when loading fails.
        AsyncImage(
            modifier = Modifier.size(75.dp).testTag("iv_progress_bar_icon"),
            model = iconUrl,
            contentDescription = null,
            placeholder = painterResource(R.drawable.ic_micro_apps_placeholder),
            error = painterResource(R.drawable.ic_micro_apps_placeholder),
        )
    }
}

@Composable
private fun rememberRotationAngle(): Float {
    val transition = rememberInfiniteTransition(label = "microAppLoaderRotation")
    // The angle runs linearly from 0 to 360 over 1000 ms and then restarts, giving one full turn
    // per second; for example, at 250 ms the angle is 90. A restart is invisible because 360 and 0
    // are the same orientation. Reading .value during composition makes the caller recompose on
    // every frame.
    return transition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec =
            infiniteRepeatable(
                animation = tween(durationMillis = 1000, easing = LinearEasing),
            ),
        label = "microAppLoaderRotationAngle",
    ).value
}
