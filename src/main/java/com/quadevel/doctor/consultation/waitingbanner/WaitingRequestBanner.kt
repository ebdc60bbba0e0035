/*
 * Shows a banner for incoming consultation requests: a tappable header with the request count,
 * which expands into a detail card for the first request with accept and reject buttons. The
 * banner only shows when the registry's enabled flag is on and the list is non-empty. A single
 * once-per-second clock, kept only while the banner is visible, drives every countdown; each
 * countdown shows the time left and changes color at 60 and 30 seconds. Accept and reject log an
 * analytics click first, then pass the consultation id to the caller's callbacks.
 */
package com.quadevel.doctor.consultation.waitingbanner

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadevel.designsystem.compose.atoms.getProvider
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.analytics.trackButtonClicked
import kotlinx.coroutines.delay

private const val PREVIEW_CUSTOMER_NAME = "Rina Pratama"

/**
 * Lays out one request as a white card with a tinted card peeking out below it. Only the two
 * button callbacks leave this composable, and the caller binds them to a consultation id.
 */
@Composable
private fun WaitingRequestRow(
    model: WaitingRequestUiModel,
    remainingSeconds: Long,
    onAccept: () -> Unit,
    onReject: () -> Unit,
) {
    // The 10dp bottom padding reserves room for most of the ghost card, which is shifted 14dp
    // down, so roughly 4dp of it extends past this box's bounds.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 10.dp),
    ) {
        // Card peeking out below the main row
        Box(
            modifier = Modifier
                .padding(horizontal = 12.dp)
                .matchParentSize()
                .offset(y = 14.dp)
                .background(
                    colorResource(R.color.waiting_request_ghost_card_green),
                    RoundedCornerShape(12.dp)
                )
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .shadow(6.dp, RoundedCornerShape(12.dp))
                .background(Color.White, RoundedCornerShape(12.dp))
                .padding(horizontal = 12.dp, vertical = 16.dp)
                .testTag("waiting_request_row_${model.consultationId}"),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_avatar_placeholder),
                contentDescription = null,
                modifier = Modifier
                    .size(32.dp)
                    .clip(CircleShape)
            )
            Spacer(modifier = Modifier.width(8.dp))
            // The weight lets the name column take all the width the buttons leave, so long names
            // squeeze here and the buttons keep their size.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                val interFontFamily = FontFamily(
                    Font(GoogleFont("Inter"), getProvider()),
                )
                Text(
                    text = model.customerName,
                    color = colorResource(id = R.color.color_333333),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = interFontFamily,
                )
                Spacer(modifier = Modifier.height(4.dp))
                UrgencyCountdown(remainingSeconds = remainingSeconds)
            }
            Spacer(modifier = Modifier.width(8.dp))
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                WaitingRequestIconButton(
                    vector = Icons.Filled.Close,
                    tint = colorResource(R.color.color_e0340b),
                    contentDescription = stringResource(
                        R.string.waiting_request_reject_content_description
                    ),
                    onClick = onReject,
                    modifier = Modifier.testTag("waiting_request_reject")
                )
                Spacer(modifier = Modifier.width(14.dp))
                WaitingRequestIconButton(
                    vector = Icons.Filled.Check,
                    tint = colorResource(R.color.color_209286),
                    contentDescription = stringResource(
                        R.string.waiting_request_accept_content_description
                    ),
                    onClick = onAccept,
                    modifier = Modifier.testTag("waiting_request_accept")
                )
            }
        }
    }
}

/**
 * Draws a 32dp circular outlined button whose border and icon share one tint.
 */
@Composable
private fun WaitingRequestIconButton(
    vector: ImageVector,
    tint: Color,
    contentDescription: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .size(32.dp)
            .clip(CircleShape)
            .border(1.dp, tint, CircleShape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            imageVector = vector,
            contentDescription = contentDescription,
            modifier = Modifier.size(18.dp),
            tint = tint
        )
    }
}

/**
 * The 30 and 60 second thresholds split the countdown into three color tiers in urgencyIconColor
 * and urgencyTextColor.
 */
private val URGENCY_RED_THRESHOLD_SECONDS = 30L
private val URGENCY_YELLOW_THRESHOLD_SECONDS = 60L
private const val TICK_INTERVAL_MILLIS = 1_000L

/**
 * Splits a second count into minutes and zero-padded seconds, so 125 becomes "2:05" and 59 becomes
 * "0:59". Minutes are not capped, so 3600 becomes "60:00".
 */
private fun formatCountdown(seconds: Long): String {
    val minutes = seconds / 60
    val remainingSeconds = seconds % 60
    return "%d:%02d".format(minutes, remainingSeconds)
}

@Composable
private fun rememberTickingNowMillis(active: Boolean): Long {
    // The initial value is read once when first composed. It keeps its last value while inactive,
    // so a paused countdown stays frozen.
    var nowMillis by remember { mutableLongStateOf(System.currentTimeMillis()) }
    // Keyed on active, so toggling it cancels the running loop and starts a new effect. The loop
    // also stops when this leaves composition.
    LaunchedEffect(active) {
        if (!active) return@LaunchedEffect
        while (true) {
            // Waits before the first update, so after turning active the shown time can be up to a
            // second stale.
            delay(TICK_INTERVAL_MILLIS)
            nowMillis = System.currentTimeMillis()
        }
    }
    return nowMillis
}

@Composable
private fun urgencyIconColor(remainingSeconds: Long): Color = when {
    remainingSeconds > URGENCY_YELLOW_THRESHOLD_SECONDS ->
        colorResource(id = R.color.color_07875a)
    remainingSeconds >= URGENCY_RED_THRESHOLD_SECONDS ->
        colorResource(id = R.color.waiting_request_yellow)
    else -> colorResource(id = R.color.color_e0340b)
}

@Composable
private fun urgencyTextColor(remainingSeconds: Long): Color = when {
    remainingSeconds > URGENCY_YELLOW_THRESHOLD_SECONDS ->
        colorResource(id = R.color.color_045136)
    remainingSeconds >= URGENCY_RED_THRESHOLD_SECONDS ->
        colorResource(id = R.color.color_764711)
    else -> colorResource(id = R.color.waiting_request_red)
}

@Composable
private fun waitingRequestCountText(count: Int): String =
    if (count > 1) {
        stringResource(R.string.waiting_request_banner_count, count)
    } else {
        stringResource(R.string.waiting_request_banner_single_count)
    }

@Composable
private fun UrgencyCountdown(
    remainingSeconds: Long,
    modifier: Modifier = Modifier,
    compact: Boolean = false,
) {
    Box(
        modifier = Modifier
            .background(Color.White, RoundedCornerShape(12.dp))
            .padding(horizontal = if (compact) 6.dp else 0.dp, vertical = if (compact) 4.dp else 0.dp)
    ) {
        Row(
            modifier = modifier,
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_clock),
                contentDescription = "icon_clock",
                colorFilter = ColorFilter.tint(urgencyIconColor(remainingSeconds))
            )
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                text = formatCountdown(remainingSeconds),
                color = urgencyTextColor(remainingSeconds),
                fontSize = 13.sp
            )
        }
    }
}

@Composable
fun WaitingRequestBanner(
    requests: List<WaitingRequestUiModel>,
    onAccept: (String) -> Unit,
    onReject: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The banner can be hidden from the registry even when there are pending requests.
    val bannerEnabled by WaitingRequestRegistry.bannerEnabled.collectAsState()
    val firstRequest = requests.firstOrNull()
    val visible = bannerEnabled && firstRequest != null
    // Remembered without a key, so it holds the latest non-empty list across recompositions. It is
    // only overwritten below, never cleared.
    var requestsState by remember { mutableStateOf(requests) }
    // Keeps the last non-empty list so the banner still has content while it animates out
    if (firstRequest != null) {
        requestsState = requests
    }
    // Computed once on first composition. It starts expanded when fewer than two requests exist,
    // and later changes to the list size do not reset it.
    var expanded by remember { mutableStateOf(requests.size < 2) }
    // The clock ticks only while visible, so no coroutine runs while the banner is hidden.
    val nowMillis = rememberTickingNowMillis(active = visible)

    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(animationSpec = tween(220)) +
            expandVertically(animationSpec = tween(220)),
        exit = fadeOut(animationSpec = tween(180)) +
            shrinkVertically(animationSpec = tween(180)),
    ) {
        // Reads the retained list, not requests, so the exit animation still shows the last
        // request after the list empties. An empty retained list renders nothing.
        val model = requestsState.firstOrNull() ?: return@AnimatedVisibility
        Column(
            modifier = modifier
                .fillMaxWidth()
                .shadow(4.dp)
                .background(colorResource(R.color.color_E6F3EF))
                .testTag("waiting_request_banner"),
        ) {
            WaitingRequestCollapsedRow(
                count = requestsState.size,
                model = model,
                expanded = expanded,
                nowMillis = nowMillis,
                onClick = { expanded = !expanded },
            )
            AnimatedVisibility(
                visible = expanded,
                enter = fadeIn(animationSpec = tween(200)) +
                    expandVertically(animationSpec = tween(200)),
                exit = fadeOut(animationSpec = tween(150)) +
                    shrinkVertically(animationSpec = tween(150)),
            ) {
                // Evaluated against the shared ticking clock, so this countdown and the header's
                // move together.
                val remaining = model.remainingSeconds(nowMillis)
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 14.dp)
                        .padding(bottom = 20.dp),
                ) {
                    WaitingRequestRow(
                        model = model,
                        remainingSeconds = remaining,
                        onAccept = {
                            trackButtonClicked(
                                buttonName = "consultation_accept",
                                source = "banner",
                                consultationId = model.consultationId,
                            )
                            onAccept(model.consultationId)
                        },
                        onReject = {
                            trackButtonClicked(
                                buttonName = "consultation_reject",
                                source = "banner",
                                consultationId = model.consultationId,
                            )
                            onReject(model.consultationId)
                        },
                    )
                }
            }
        }
    }
}

@Composable
private fun WaitingRequestCollapsedRow(
    count: Int,
    model: WaitingRequestUiModel,
    expanded: Boolean,
    nowMillis: Long,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp)
            .testTag("waiting_request_banner_collapsed"),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Box(
                modifier = Modifier
                    .size(6.dp)
                    .background(colorResource(R.color.waiting_request_red), CircleShape),
            )
            Spacer(modifier = Modifier.width(10.dp))
            val interFontFamily = FontFamily(
                Font(GoogleFont("Inter"), getProvider()),
            )
            Text(
                text = waitingRequestCountText(count),
                color = colorResource(id = R.color.color_333333),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = interFontFamily,
            )
            Spacer(modifier = Modifier.width(8.dp))
        }
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The countdown only appears here when collapsed, because the expanded card already
            // shows one for the same request.
            if (!expanded) {
                UrgencyCountdown(
                    remainingSeconds = model.remainingSeconds(nowMillis),
                    modifier = Modifier.testTag("waiting_request_collapsed_countdown"),
                    compact = true,
                )
            }
            Spacer(modifier = Modifier.width(4.dp))
            Icon(
                painter = painterResource(
                    if (expanded) R.drawable.ic_waiting_request_chevron_up
                    else R.drawable.ic_waiting_request_chevron_down
                ),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
            )
        }
    }
}
