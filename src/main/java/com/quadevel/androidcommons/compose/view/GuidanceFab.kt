/*
 * Shows a clickable icon at the end of a box with a tooltip bubble that fades in to its left,
 * driven by a GuidanceFabData holder. A LaunchedEffect turns the caller's showTooltip flag and
 * delay into a local visibility state. AnimatedVisibility reads that state. The tooltip's close
 * button writes the same state object, then notifies the caller. The two private extensions at the
 * bottom are simply shorthand for reading and writing that Boolean state.
 */
package com.quadevel.androidcommons.compose.view

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.R
import kotlinx.coroutines.delay

@Composable
fun GuidanceFab(
    modifier: Modifier? = Modifier,
    guidanceFabData: GuidanceFabData
) {
    // Remembered local state, kept apart from showTooltip so the delay can hold back display and
    // the close button can hide the tooltip without the caller changing its data.
    val isActuallyVisible = remember { mutableStateOf(false) }
    val showTooltip = guidanceFabData.showTooltip
    val delayMillis = guidanceFabData.tooltipShowDelayMillis

    // Restarts whenever either key changes, which cancels a pending delay. For example, if
    // showTooltip turns false 200 ms into a 500 ms wait, the old coroutine is cancelled and the
    // new one hides the tooltip at once. A close by the user leaves both keys unchanged, so the
    // tooltip stays hidden until a key changes.
    LaunchedEffect(showTooltip, delayMillis) {
        if (guidanceFabData.showTooltip) {
            // A zero or negative delay skips the wait and shows the tooltip immediately.
            if (guidanceFabData.tooltipShowDelayMillis > 0) {
                delay(guidanceFabData.tooltipShowDelayMillis)
            }
            isActuallyVisible.visible = true
        } else {
            isActuallyVisible.visible = false
        }
    }

    // A null modifier falls back to full width, while the default parameter value is a plain
    // Modifier.
    Box(
        modifier = modifier ?: Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        Image(
            painter = painterResource(guidanceFabData.fabIcon),
            contentDescription = "Fab Icon",
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .size(guidanceFabData.fabSize)
                .clickable(onClick = guidanceFabData.onFabClick)
        )

        // The end padding equals the icon size plus the margin_8dp dimension, so the bubble sits
        // just left of the icon rather than over it.
        AnimatedVisibility(
            visible = isActuallyVisible.visible,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = guidanceFabData.fabSize + dimensionResource(id = R.dimen.margin_8dp)),
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            tooltipContent(
                data = guidanceFabData,
                state = isActuallyVisible
            )
        }
    }
}

@Composable
private fun BoxScope.tooltipContent(
    data: GuidanceFabData,
    state: MutableState<Boolean>
) {
    // Dimen resource values reused as sp for the tooltip text
    val titleFontSize = dimensionResource(id = R.dimen.margin_14dp).value.sp
    val titleLineHeight = dimensionResource(id = R.dimen.margin_20dp).value.sp

    // The same shape arguments are used for both background and clip, so a change to one must be
    // matched in the other or the drawn bubble and the clipped content will disagree.
    Row(
        modifier = Modifier
            .background(
                data.tooltipBackgroundColor,
                TooltipWithRightTriangleShape(
                    cornerRadius = 32f,
                    triangleWidth = 28f,
                    triangleHeight = 34f
                )
            )
            .clip(
                TooltipWithRightTriangleShape(
                    cornerRadius = 32f,
                    triangleWidth = 28f,
                    triangleHeight = 34f
                )
            )
            .padding(dimensionResource(id = R.dimen.margin_12dp)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A weight with fill set to false lets long text shrink to leave room for the close button
        // without stretching short text across the row.
        Text(
            text = data.tooltipText,
            modifier = Modifier
                .weight(1f, fill = false)
                .wrapContentWidth(),
            color = data.tooltipTextColor,
            fontSize = titleFontSize, // Uses default sp conversion for floats
            textAlign = TextAlign.Start,
            lineHeight = titleLineHeight, // Uses default sp conversion for floats
        )

        // Spacer between text and close button
        Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.margin_2dp)))

        // Hides the bubble locally first, then tells the caller. The caller's showTooltip stays as
        // it was unless the caller changes it.
        IconButton(
            onClick = {
                state.setVisible(false)
                data.onCloseTooltip()
            },
            modifier = Modifier
                .size(dimensionResource(id = R.dimen.margin_24dp))
        ) {
            tooltipCloseIcon(data)
        }
    }
}

@Composable
private fun tooltipCloseIcon(data: GuidanceFabData) {
    Icon(
        painter = painterResource(id = data.closeIconId),
        contentDescription = "Close tooltip",
        modifier = Modifier
            .size(dimensionResource(id = R.dimen.margin_20dp)),
        tint = data.closeIconTint ?: Color.Unspecified // Apply tint if provided, otherwise use default
    )
}

/**
 * Reading or writing this property goes straight to the state's value, so writes recompose readers
 * such as the AnimatedVisibility above.
 */
private var MutableState<Boolean>.visible: Boolean
    get() = value
    set(value) {
        this.value = value
    }

// Extension function for setting visibility (its JVM name differs from the property setter's)
@JvmName("setVisibleState")
private fun MutableState<Boolean>.setVisible(isVisible: Boolean) {
    // Writes the same value as the visible property setter, so either form has the same effect on
    // the tooltip.
    this.value = isVisible
}
