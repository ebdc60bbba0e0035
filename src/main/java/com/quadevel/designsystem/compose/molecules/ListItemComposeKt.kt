/*
 * Lays out a list item inside a ConstraintLayoutScope: a title, info icon, rotatable collapse
 * arrow, title divider and subtitle, each placed by constraints and styled from
 * ListItemAttributesData. Each composition marks the content tracker, then, once committed,
 * snapshots the scope's constraints as a RawConstraintSet. The first snapshot fills both start and
 * end holders, and later ones go into the channel. placeLayout wraps a Measurer2 call in a
 * placement block.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.dimensionResource
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.Measurer2
import androidx.constraintlayout.compose.RawConstraintSet
import com.quadevel.designsystem.R
import com.quadevel.designsystem.compose.data.ListItemAttributesData
import kotlinx.coroutines.channels.Channel

@Composable
private fun ConstraintLayoutScope.ListItemDefaultContent(
    titleText: String,
    subTitleText: String,
    listItemAttributesData: ListItemAttributesData,
    angle: MutableState<Float>,
    compositionSource: Ref<CompositionSource>,
    contentTracker: MutableState<Unit>,
    startConstraintSet: MutableState<RawConstraintSet?>,
    endConstraintSet: MutableState<RawConstraintSet?>,
    channel: Channel<RawConstraintSet>
) {
    contentTracker.value = Unit
    // Only an Unknown source is replaced, so a source that is already set stays unchanged.
    if (compositionSource.value == CompositionSource.Unknown)
        compositionSource.value = CompositionSource.Content
    j()
    val (title, divider, subTitleRef, iconRef, arrowRef) = createRefs()
    val topBarrierTitle = d(title)
    // These two results are link targets below: the arrow starts at the second, and the divider's
    // top links to the first.
    val endBarrierTitle = f(title, iconRef)
    val iconSize = dimensionResource(id = R.dimen.hds_list_item_icon_size)
    val spacingSmall = dimensionResource(id = R.dimen.hds_list_item_spacing_small)
    showTitle(
        title = titleText,
        titleAttributesData = listItemAttributesData.titleColor,
        modifier = Modifier.constrainAs(title) {}
    )
    showInfoIcon(
        infoIcon = listItemAttributesData.isInfoIconVisible,
        modifier = Modifier
            .size(iconSize)
            .padding(start = spacingSmall)
            .constrainAs(iconRef) {
                // Only the start is linked, so the icon follows the title's end edge.
                start.linkTo(title.end)
            }
    )

    showCollapsableIcon(
        showAngle = listItemAttributesData.isCollapsable,
        modifier = Modifier
            .size(iconSize)
            .padding(start = spacingSmall)
            .rotate(getAngleValue(angle))
            .constrainAs(arrowRef) {
                start.linkTo(endBarrierTitle)
                // Linking both top and bottom to the title centres the arrow vertically on the
                // title row.
                top.linkTo(title.top)
                bottom.linkTo(title.bottom)
            }
    )
    showTitleDivider(
        titleDividerAttributeData = listItemAttributesData.isTitleDividerVisible,
        modifier = Modifier
            .padding(top = spacingSmall)
            .constrainAs(divider) {
                start.linkTo(title.start)
                end.linkTo(title.end)
                top.linkTo(topBarrierTitle)
                // With start and end tied to the title, fillToConstraints makes the divider
                // exactly as wide as the title.
                width = Dimension.fillToConstraints
            }
    )
    showSubTitle(
        subTitle = subTitleText,
        modifier = Modifier
            .padding(top = spacingSmall)
            .constrainAs(subTitleRef) {
                top.linkTo(divider.bottom)
            }
    )
    // The first composition seeds both constraint sets; later ones are sent through the channel
    SideEffect {
        // SideEffect runs after each committed composition, so the snapshot reflects the
        // constraints declared above.
        val constraintSet = RawConstraintSet(this.h().clone())
        // If either holder is empty, both receive the same set, so start and end begin identical.
        if (startConstraintSet.value == null || endConstraintSet.value == null) {
            startConstraintSet.value = constraintSet
            endConstraintSet.value = startConstraintSet.value
        } else {
            // trySend does not suspend, which a SideEffect block needs, and its result is not
            // checked.
            channel.trySend(constraintSet)
        }
    }
}

private fun placeLayout(
    measurer: Measurer2,
    measurables: List<Measurable>,
    placeableMap: Map<Measurable, Placeable>
): Placeable.PlacementScope.() -> Unit {
    // The block is only built here; Measurer2.q runs when layout executes it with its
    // PlacementScope.
    return {
        measurer.q(this, measurables, placeableMap)
    }
}
