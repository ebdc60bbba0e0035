/*
 * Draws a divider in one of four styles chosen by DividerType. Each style is a Box or Canvas with
 * a fixed size and color. Each style sets the same DIVIDER test tag through its own private
 * semantics helper. The dashed style draws its line on a Canvas with a dash path effect scaled to
 * screen density.
 */
package com.quadevel.designsystem.compose.atoms

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.quadevel.designsystem.R
import com.quadevel.designsystem.utils.DesignSystemIdentifier

/**
 * Only the DashHorizontal branch applies the `modifier` argument; the other branches build their
 * own Modifier chains. `width` is used only by ThickHorizontal and by the default modifier.
 */
@Composable
fun dividerWidget(
    color: Color = colorResource(id = R.color.hds_divider_color),
    dividerType: DividerType = DividerType.BasicHorizontal,
    width: Dp = 160.dp,
    modifier: Modifier = Modifier
        .width(width)
        .height(height = dimensionResource(id = R.dimen.hds_divider_thin))
) {
    when (dividerType) {
        // Takes the parent's full width at the thin divider height, ignoring `width`.
        DividerType.BasicHorizontal -> {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dimensionResource(R.dimen.hds_divider_thin))
                    .background(color = color)
                    .semantics(mergeDescendants = false) {
                        basicHorizontalSemantics(this)
                    }
            )
        }
        DividerType.ThickHorizontal -> {
            Box(
                modifier = Modifier
                    .width(width)
                    .height(dimensionResource(R.dimen.hds_divider_section))
                    .background(color = color)
                    .semantics(mergeDescendants = false) {
                        thickHorizontalSemantics(this)
                    }
            )
        }
        // Has a fixed size: thin width by the hds_space_125 height.
        DividerType.BasicVertical -> {
            Box(
                modifier = Modifier
                    .width(dimensionResource(R.dimen.hds_divider_thin))
                    .height(dimensionResource(R.dimen.hds_space_125))
                    .background(color = color)
                    .semantics(mergeDescendants = false) {
                        basicVerticalSemantics(this)
                    }
            )
        }
        DividerType.DashHorizontal -> {
            // Dash lengths are scaled by density, giving 4dp dashes with 2dp gaps. At density 2
            // that is 8px on and 4px off, starting at phase 0.
            val density = LocalDensity.current.density
            val pathEffect = PathEffect.dashPathEffect(
                floatArrayOf(4f * density, 2f * density), 0f
            )
            // The Canvas size comes from `modifier`; by default it is `width` by the thin divider
            // height.
            Canvas(
                modifier = modifier.semantics(mergeDescendants = false) {
                    dashHorizontalSemantics(this)
                }
            ) {
                drawDashedLine(color, pathEffect, this)
            }
        }
    }
}

/**
 * All four semantics helpers set the same tag, so tests cannot tell divider styles apart by tag.
 */
private fun basicHorizontalSemantics(receiver: SemanticsPropertyReceiver) {
    with(receiver) {
        testTag = DesignSystemIdentifier.DIVIDER.value
    }
}

private fun thickHorizontalSemantics(receiver: SemanticsPropertyReceiver) {
    with(receiver) {
        testTag = DesignSystemIdentifier.DIVIDER.value
    }
}

private fun basicVerticalSemantics(receiver: SemanticsPropertyReceiver) {
    with(receiver) {
        testTag = DesignSystemIdentifier.DIVIDER.value
    }
}

private fun dashHorizontalSemantics(receiver: SemanticsPropertyReceiver) {
    with(receiver) {
        testTag = DesignSystemIdentifier.DIVIDER.value
    }
}

/**
 * Draws across the top edge (y = 0) from the left side to the full canvas width. No strokeWidth is
 * passed, so the library default applies.
 */
private fun drawDashedLine(
    color: Color,
    pathEffect: PathEffect,
    drawScope: DrawScope
) {
    drawScope.drawLine(
        color = color,
        start = Offset(0f, 0f),
        end = Offset(drawScope.size.width, 0f),
        pathEffect = pathEffect
    )
}
