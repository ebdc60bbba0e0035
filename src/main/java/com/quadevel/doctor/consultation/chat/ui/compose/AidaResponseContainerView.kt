/*
 * Shows a white, padded panel whose clickable header collapses or expands a body holding a summary
 * string and a select button. The summary comes from the view model's aidaResponseMessage flow and
 * leaves through onSelectClick when select is pressed. The header's info icon sends its window
 * x-offset and a toggled tooltip flag back to the view model, which owns the tooltip state.
 * Expansion is local composition state: it is reset to expanded whenever the summary changes, and
 * it collapses on a header tap or on select.
 */
package com.quadevel.doctor.consultation.chat.ui.compose

import android.graphics.Typeface
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.compose.atoms.secondaryButton
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.doctor.consultation.chat.ui.viewmodel.AirBenderViewModel
import com.quadevel.doctor.consultation.R

/**
 * Composable function to display the AIDA response section.
 * It includes a header with a toggle, a summary, and a select button.
 */
@Composable
fun AidaResponseSection(
    viewModel: AirBenderViewModel,
    onSelectClick: (String?) -> Unit
) {
    val ctx = LocalContext.current
    // Remembered, so it survives recomposition but not leaving the composition; it starts true so
    // the body is visible on first display.
    var isExpanded by remember { mutableStateOf(true) }
    val summaryFlow = viewModel.aidaResponseMessage
    // Kept as a State rather than unwrapped, so reads of summary.value inside click lambdas see
    // the latest emission at click time.
    val summary = summaryFlow.collectAsState()
    val showTooltip = viewModel.showTooltip.collectAsState()
    val density = LocalDensity.current

    val summaryText = summary.value

    // Keyed on the summary value, so each new distinct value restarts the effect and re-expands a
    // body the user had collapsed; re-emitting an equal value does not restart it, and the first
    // run is a no-op because isExpanded is already true.
    LaunchedEffect(summaryText) {
        isExpanded = true
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Header
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    // The whole row toggles expansion, but taps on the info icon are consumed by
                    // that icon's own clickable and only toggle the tooltip.
                    isExpanded = !isExpanded
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = R.drawable.hd_aida_assist_icon),
                contentDescription = null,
                modifier = Modifier.testTag("chatRoomScreen_aidaReply_header_leftIcon"),
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = stringResource(id = R.string.aida_assisted_reply),
                modifier = Modifier
                    .testTag("chatRoomScreen_aidaReply_header_title"),
                color = colorResource(id = R.color.color_045136),
                fontSize = 14.sp,
                fontFamily = FontFamily(
                    loadFontOrDefault(ctx, com.quadevel.designsystem.R.font.inter)
                        ?: Typeface.DEFAULT_BOLD
                )
            )
            Spacer(modifier = Modifier.width(8.dp))
            Image(
                painter = painterResource(id = R.drawable.hd_info_icon_green),
                contentDescription = null,
                modifier = Modifier
                    .size(24.dp)
                    .align(Alignment.CenterVertically)
                    .onGloballyPositioned {
                        // positionInWindow is in pixels and is converted with the current density;
                        // for example, x = 300 px at density 2.0 gives 150 dp, and the view model
                        // receives 150f. This runs again whenever the icon is re-placed, so the
                        // stored offset follows layout changes.
                        val iconOffsetDp = with(density) { it.positionInWindow().x.toDp() }
                        viewModel.setTooltipIconOffsetDp(iconOffsetDp.value)
                    }
                    .clickable {
                        // The new flag is the inverse of the last collected value; the view
                        // model's flow then feeds the change back through showTooltip.
                        viewModel.setShowTooltip(!showTooltip.value)
                    }
                    .testTag("chatRoomScreen_aidaReply_header_infoIcon")
            )
            // The weighted spacer takes the leftover width, pushing the arrow to the row's right
            // end.
            Spacer(Modifier.weight(1f))
            // The arrow points up while the body is shown and down while it is hidden.
            Icon(
                imageVector = if (isExpanded) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
                contentDescription = null,
                modifier = Modifier.testTag("chatRoomScreen_aidaReply_header_rightIcon"),
                tint = colorResource(id = com.quadevel.androidcommons.R.color.color_666666)
            )
        }
        AnimatedVisibility(visible = isExpanded) {
            Spacer(modifier = Modifier.height(12.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The height is fixed at 56 dp whatever the text length, and the weighted width
                // leaves room for the button; long lines scroll sideways instead of widening the
                // panel.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(56.dp)
                        .horizontalScroll(rememberScrollState()),
                    contentAlignment = Alignment.TopStart
                ) {
                    // A null summary renders as an empty string rather than hiding the text.
                    Text(
                        text = summary.value ?: "",
                        modifier = Modifier.testTag("chatRoomScreen_aidaReply_body_text"),
                        color = colorResource(id = R.color.color_333333),
                        fontSize = 12.sp,
                        fontFamily = FontFamily(
                            loadFontOrDefault(
                                ctx,
                                com.quadevel.designsystem.R.font.inter,
                            ) ?: Typeface.DEFAULT_BOLD
                        ),
                    )
                }
                Spacer(modifier = Modifier.width(12.dp))
                secondaryButton(
                    modifier = Modifier.align(Alignment.CenterVertically),
                    buttonAttributes = ButtonAttributes(
                        ButtonHeight.SMALL,
                        stringResource(R.string.select),
                        true,
                        true,
                    ) {
                        // The body collapses before the callback runs, and the callback receives
                        // summary.value as read at tap time, which may be null.
                        isExpanded = false
                        onSelectClick.invoke(summary.value)
                    },
                )
            }
        }
    }
}
