/*
 * Builds a map screen with a pin fixed over the map's center, an address card below it, and
 * floating back and current-location buttons. The map and address container are Android Views
 * created elsewhere; this code only hosts them through AndroidView after detaching them from any
 * earlier parent. The UI state only drives what is shown, and every tap is passed to a
 * LocationMapActions callback. While the address loads the card shows a shimmer skeleton; while
 * confirming, the confirm label becomes a pulse indicator and a transparent overlay covers the
 * whole screen.
 */
package com.quadevel.location.presentation.ui.map.compose

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.quadevel.location.R
import kotlin.math.max

/** Renders the full-screen map with its center pin, the confirm-address card and the top bar buttons. */
@Composable
fun LocationMapContent(
    state: LocationMapUiState,
    actions: LocationMapActions,
    mapView: View,
    addressContainer: View,
    modifier: Modifier = Modifier,
) {
    // Children of this Box draw in order (column, then button row, then overlay), so the row
    // floats over the map and the overlay lies above everything else.
    Box(
        modifier =
            modifier
                .fillMaxSize()
                .semantics { applyContentSemantics() },
    ) {
        // The map box takes whatever height the card leaves, because weight(1f) children are
        // measured after unweighted ones.
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.Start,
        ) {
            // The pin is centered in this box, not in the screen, so it marks the middle of the
            // visible map area above the card.
            Box(
                modifier = Modifier.fillMaxWidth().weight(1f),
            ) {
                // The factory runs once per AndroidView instance and returns the supplied view
                // instead of building a new one.
                AndroidView(
                    factory = { context -> createMapView(mapView, context) },
                    modifier = Modifier.fillMaxSize(),
                )
                Box(
                    modifier = Modifier.height(54.dp).align(Alignment.Center),
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_map_pin),
                        contentDescription = null,
                        modifier =
                            Modifier.testTag(
                                "currentLocationPinIv",
                            ),
                    )
                }
            }

            // Pulls the card 10dp up over the map's bottom edge and reports a height 10dp shorter.
            // At density 2, a 300px card is placed at -20px and reports 280px, so the weighted map
            // box gets those 20px back.
            Box(
                modifier = Modifier.fillMaxWidth().applyVerticalOffset(10),
            ) {
                AddressConfirmCard(state = state, actions = actions)
                // Drawn after the card in the same Box, so the hosted container lies over the
                // card, anchored at top-start.
                AndroidView(
                    factory = { context -> createAddressContainer(addressContainer, context) },
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }

        // SpaceBetween pins the back button to the start and the location button to the end; with
        // the location button hidden, the back button stays at the start.
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(20.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            CircleIconButton(
                iconRes = R.drawable.aa_ic_back,
                testTag = "backButtonView",
                onClick = actions::onBackClick,
            )
            if (state.isCurrentLocationButtonVisible) {
                CircleIconButton(
                    iconRes = R.drawable.ic_current_location,
                    testTag = "currentLocationView",
                    onClick = actions::onCurrentLocationClick,
                )
            }
        }

        // Only composed while confirming, so taps reach the map and buttons at all other times.
        if (state.isConfirming) {
            // Full-screen overlay that swallows every pointer event while confirming.
            Box(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .testTag("dummyProgressContainer")
                        .pointerInput(Unit) {
                            // Each pass awaits one pointer event and consumes all its changes;
                            // awaitEachGesture then waits until every pointer lifts before the
                            // next pass.
                            awaitEachGesture {
                                awaitPointerEvent().changes.forEach { change -> change.consume() }
                            }
                        },
            )
        }
    }
}

/**
 * testTagsAsResourceId is an experimental Compose UI API, hence the opt-in.
 */
@OptIn(ExperimentalComposeUiApi::class)
private fun SemanticsPropertyReceiver.applyContentSemantics() {
    // Set on the root so testTag values in all descendants are exposed as view resource ids to UI
    // Automator style tests.
    testTagsAsResourceId = true
}

/**
 * The context is unused because the view already exists; it only needs to lose any old parent
 * before AndroidView adds it.
 */
private fun createMapView(
    mapView: View,
    @Suppress("UNUSED_PARAMETER") context: Context,
) = mapView.detachFromParent()

/**
 * Same reuse as the map view, applied to the address container.
 */
private fun createAddressContainer(
    addressContainer: View,
    @Suppress("UNUSED_PARAMETER") context: Context,
) = addressContainer.detachFromParent()

/** Removes the view from its current parent so it can be hosted again by an AndroidView. */
private fun View.detachFromParent(): View {
    (parent as? ViewGroup)?.removeView(this)
    // A null or non-ViewGroup parent skips removal; the same instance is always returned so the
    // factory hosts it as is.
    return this
}

/** Shifts the content up by [offsetDp] and reduces the reported height by the same amount. */
private fun Modifier.applyVerticalOffset(offsetDp: Int) =
    this.then(
        Modifier.layout { measurable, constraints ->
            measureWithOffset(offsetDp, measurable, constraints)
        },
    )

/**
 * Width and placement x stay unchanged; only height and vertical position shift.
 */
private fun MeasureScope.measureWithOffset(
    offsetDp: Int,
    measurable: Measurable,
    constraints: Constraints,
): MeasureResult {
    val placeable = measurable.measure(constraints.copyMaxDimensions())
    val offsetPx = offsetDp.dp.roundToPx()
    // Clamped at zero: a 15px child with a 20px offset reports height 0 rather than a negative
    // size.
    val height = max(placeable.height - offsetPx, 0)
    return layout(placeable.width, height) {
        // The negative y draws the child above its slot by the offset, overlapping whatever sits
        // above it.
        placeable.place(0, -offsetPx)
    }
}

/**
 * Modifier order matters: the outer 4dp top padding sits outside the shadowed white surface, and
 * the 10dp and 20dp padding sit inside it.
 */
@Composable
private fun AddressConfirmCard(
    state: LocationMapUiState,
    actions: LocationMapActions,
) {
    Column(
        modifier =
            Modifier
                .padding(top = 4.dp)
                .fillMaxWidth()
                .shadow(8.dp, RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
                .background(Color.White, RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
                .padding(top = 10.dp, bottom = 20.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // While loading, only the skeleton is shown, so search, address and confirm taps are
        // unavailable.
        if (state.isAddressLoading) {
            AddressCardSkeleton()
        } else {
            AddressCardHeader(onSearchClick = actions::onSearchClick)
            // Tapping the address opens the same search as the header's search text and icon.
            AddressInfo(
                state = state,
                onClick = actions::onSearchClick,
            )
            ConfirmButton(
                isConfirming = state.isConfirming,
                onConfirmClick = actions::onConfirmClick,
            )
        }
    }
}

@Composable
private fun AddressCardHeader(onSearchClick: () -> Unit) {
    Row(
        modifier =
            Modifier.fillMaxWidth().padding(
                start = 16.dp,
                top = 5.dp,
                end = 16.dp,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) takes the free width, pushing the search text and icon to the end of the row.
        Text(
            text = stringResource(id = R.string.confirm_address),
            modifier = Modifier.weight(1f),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = nunitoFontFamily,
            color = HDLocationColors.TextDarkBlack,
        )

        // clickable comes before padding, so the padded area is part of the touch target.
        Text(
            text = stringResource(id = R.string.search),
            modifier =
                Modifier
                    .testTag("searchButton")
                    .clickable(onClick = onSearchClick)
                    .padding(vertical = 4.dp),
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = nunitoFontFamily,
            color = HDLocationColors.SelectOnMapRed,
        )

        // The search icon carries the only content description in the header; it is tinted to
        // match the search text.
        Image(
            painter = painterResource(id = R.drawable.ic_search_gunmetal),
            contentDescription = stringResource(id = R.string.search),
            modifier =
                Modifier
                    .testTag("searchAddressIv")
                    .clickable(onClick = onSearchClick)
                    .padding(horizontal = 8.dp, vertical = 6.dp),
            colorFilter = ColorFilter.tint(HDLocationColors.SelectOnMapRed),
        )
    }
}

@Composable
private fun AddressCardSkeleton() {
    // One brush is created here and passed to every placeholder block.
    val shimmerBrush = rememberShimmerBrush()
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .testTag("addressContainerSkeleton")
                .padding(start = 16.dp, top = 5.dp, end = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The heading stays real text during loading; only the rows below it are placeholders.
            Text(
                text = stringResource(id = R.string.confirm_address),
                modifier = Modifier.weight(1f),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = nunitoFontFamily,
                color = HDLocationColors.TextDarkBlack,
            )

            SkeletonBlock(
                brush = shimmerBrush,
                width = 24,
                height = 24,
            )
        }

        Spacer(modifier = Modifier.height(20.dp))
        SkeletonBlock(brush = shimmerBrush, width = 170)
        Spacer(modifier = Modifier.height(3.dp))
        SkeletonBlock(brush = shimmerBrush, width = 250)
        Spacer(modifier = Modifier.height(3.dp))
        SkeletonBlock(brush = shimmerBrush, width = 300)
        Spacer(modifier = Modifier.height(5.dp))
        SkeletonBlock(brush = shimmerBrush, width = 84)
        Spacer(modifier = Modifier.height(10.dp))
        // The column aligns children to the start, so this 183 by 36 block is the only one
        // centered.
        SkeletonBlock(
            brush = shimmerBrush,
            width = 183,
            height = 36,
            modifier = Modifier.align(Alignment.CenterHorizontally),
        )
    }
}

/** Placeholder block whose [width] and [height] are given in dp. */
@Composable
private fun SkeletonBlock(
    brush: Brush,
    width: Int,
    height: Int = 19,
    modifier: Modifier = Modifier,
) {
    // size is applied before background, so the brush fills exactly width by height dp.
    Box(
        modifier =
            modifier
                .size(width = width.dp, height = height.dp)
                .background(brush),
    )
}

@Composable
private fun AddressInfo(
    state: LocationMapUiState,
    onClick: () -> Unit,
) {
    // The whole column, padding included, is one click target.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .testTag("addressInfoContainer")
                .clickable(onClick = onClick)
                .padding(bottom = 10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // orEmpty turns a null name into an empty line, so the layout keeps its shape.
        Text(
            text = state.premiseName.orEmpty(),
            modifier =
                Modifier
                    .padding(
                        start = 16.dp,
                        top = 12.dp,
                        end = 16.dp,
                    )
                    .testTag("premisesNameTv"),
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = nunitoFontFamily,
            color = HDLocationColors.TextDarkBlack,
        )

        // minLines = 3 reserves three lines of height even for a short or null address.
        Text(
            text = state.fullAddress.orEmpty(),
            modifier =
                Modifier
                    .padding(
                        start = 16.dp,
                        top = 5.dp,
                        end = 16.dp,
                    )
                    .testTag("fullAddressTv"),
            fontSize = 14.sp,
            fontFamily = nunitoFontFamily,
            color = HDLocationColors.TextDarkBlack,
            minLines = 3,
        )

        // isNullOrEmpty's contract smart-casts deliveryNotes to a non-null String inside this
        // branch.
        if (!state.deliveryNotes.isNullOrEmpty()) {
            // Notes are cut to one line with an ellipsis.
            Text(
                text = state.deliveryNotes,
                modifier =
                    Modifier
                        .padding(
                            start = 16.dp,
                            top = 12.dp,
                            end = 16.dp,
                        )
                        .testTag("addressNotesTv"),
                fontSize = 14.sp,
                fontFamily = nunitoFontFamily,
                color = HDLocationColors.TextSubAddress,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}

@Composable
private fun ConfirmButton(
    isConfirming: Boolean,
    onConfirmClick: () -> Unit,
) {
    // The red 48dp background stays in place in both states, so the card height does not change
    // when confirming starts.
    Box(
        modifier =
            Modifier
                .padding(start = 16.dp, top = 15.dp, end = 16.dp)
                .fillMaxWidth()
                .height(48.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(HDLocationColors.SelectOnMapRed, RoundedCornerShape(4.dp)),
        contentAlignment = Alignment.Center,
    ) {
        // While confirming, the clickable box is not composed, so the button cannot be pressed
        // again until the state changes.
        if (isConfirming) {
            BallPulseIndicator(
                modifier = Modifier.testTag("loading_indicator"),
            )
        } else {
            // fillMaxSize makes the entire 48dp button area clickable, not just the label.
            Box(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .testTag("confirmAddressBtn")
                        .clickable(onClick = onConfirmClick),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = stringResource(id = R.string.map_address_container_cta_text),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = nunitoFontFamily,
                    color = Color.White,
                )
            }
        }
    }
}

@Composable
private fun CircleIconButton(
    iconRes: Int,
    testTag: String,
    onClick: () -> Unit,
) {
    // Shadow, white background and clip come before clickable, so the ripple stays within the 40dp
    // circle.
    Box(
        modifier =
            Modifier
                .size(40.dp)
                .shadow(1.dp, CircleShape)
                .background(Color.White, CircleShape)
                .clip(CircleShape)
                .testTag(testTag)
                .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // No content description is set; the test tag on the parent Box is what identifies the
        // button.
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = null,
        )
    }
}
