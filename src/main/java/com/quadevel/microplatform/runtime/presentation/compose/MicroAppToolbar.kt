/*
 * Draws a fixed-height top bar for a micro app from a ToolbarUiState, or nothing at all when the
 * state marks it hidden. A back button sits at the start and the title column takes all leftover
 * width. That pushes an optional action group (label plus icon) and an optional action text to the
 * end. Every color the state leaves null falls back to a fixed default. The label and icon both
 * fire onActionClick, while the action text fires its own onActionTextClick. Each element carries
 * a test tag so UI tests can find it.
 */
package com.quadevel.microplatform.runtime.presentation.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.quadevel.microplatform.R
import com.quadevel.androidcommons.R as commonsR

/**
 * Callers must always pass onBackClick, while both action callbacks default to no-ops, so a bar
 * with no action needs only a state and a back handler.
 */
@Composable
fun microAppToolbar(
    state: ToolbarUiState,
    onBackClick: () -> Unit,
    onActionClick: () -> Unit = {},
    onActionTextClick: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // Returning before the Row is emitted means a hidden bar takes no space at all, rather than
    // leaving a blank 56dp strip.
    if (!state.visible) return

    // colorResource is only read when the state gives no background, so a state color always wins
    // over the white resource.
    val backgroundColor = state.backgroundColor
        ?: colorResource(id = R.color.white)

    // The arrangement is Start, so the end-side items are placed at the right only because the
    // title column's weight(1f) swallows the spare width.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(56.dp)
            .background(backgroundColor)
            .testTag("toolbar"),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // ── Back button ──
        IconButton(
            onClick = onBackClick,
            modifier = Modifier
                .padding(start = dimensionResource(id = commonsR.dimen.margin_16dp))
                .size(dimensionResource(id = commonsR.dimen.margin_20dp))
                .testTag("toolbar_back_button"),
        ) {
            // The icon's look comes from the state's back button color, while the click handling
            // stays on the surrounding IconButton.
            backIcon(state)
        }

        // ── Title + Subtitle ──
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(
                    start = dimensionResource(id = commonsR.dimen.margin_8dp),
                    end = dimensionResource(id = commonsR.dimen.margin_8dp),
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A null title becomes an empty string, so the Text is still laid out and the subtitle
            // below keeps its place.
            Text(
                text = state.title ?: "",
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("toolbar_title"),
                color = state.titleColor ?: Color(0xFF53565A),
                fontSize = 16.sp,
                fontFamily = FontFamily(Font(resId = commonsR.font.nunito_semibold)),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // The subtitle is read with isNotEmpty and no null check, so it is non-null here, and
            // an empty string drops the second line entirely.
            if (state.subtitle.isNotEmpty()) {
                Text(
                    text = state.subtitle,
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("toolbar_subtitle"),
                    color = state.subtitleColor ?: Color.Black,
                    fontSize = 12.sp,
                    fontFamily = FontFamily(Font(resId = commonsR.font.nunito)),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }

        // ── Action icon + label ──
        if (state.actionIconVisible) {
            // This group depends only on actionIconVisible, and the action text further on is
            // shown independently whenever actionText is non-null, so both can appear side by
            // side.
            Row(
                modifier = Modifier.padding(end = dimensionResource(id = commonsR.dimen.margin_16dp)),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The label uses the icon tint color and the same onActionClick as the icon, so
                // tapping either one does the same thing; a null or empty label shows the icon
                // alone.
                if (!state.actionLabelText.isNullOrEmpty()) {
                    Text(
                        text = state.actionLabelText,
                        modifier = Modifier
                            .clickable(onClick = onActionClick)
                            .padding(end = dimensionResource(id = commonsR.dimen.margin_4dp))
                            .testTag("toolbar_action_label"),
                        color = state.actionIconTintColor ?: Color.Black,
                        fontSize = 14.sp,
                        fontFamily = FontFamily(Font(resId = commonsR.font.nunito_semibold)),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
                // The button is sized to 24dp, and the image inside fills that height.
                IconButton(
                    onClick = onActionClick,
                    modifier = Modifier
                        .size(dimensionResource(id = commonsR.dimen.margin_24dp))
                        .testTag("toolbar_action_icon"),
                ) {
                    actionIcon(state)
                }
            }
        }

        // ── Action text ──
        state.actionText?.let { actionText ->
            Text(
                text = actionText,
                modifier = Modifier
                    .padding(end = dimensionResource(id = commonsR.dimen.margin_16dp))
                    .clickable(onClick = onActionTextClick)
                    .sizeIn(
                        minWidth = dimensionResource(id = commonsR.dimen.margin_48dp),
                        minHeight = dimensionResource(id = commonsR.dimen.margin_48dp),
                    )
                    .wrapContentSize(align = Alignment.Center)
                    .padding(dimensionResource(id = commonsR.dimen.margin_4dp))
                    .testTag("toolbar_action_text"),
                color = state.titleColor ?: Color(0xFF53565A),
                fontSize = 14.sp,
                fontFamily = FontFamily(Font(resId = commonsR.font.nunito_semibold)),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}

@Composable
private fun actionIcon(state: ToolbarUiState) {
    // A resource id takes precedence over the URL, which is used only when the id is null, and no
    // tint filter is applied unless a tint color is set.
    AsyncImage(
        model = state.actionIconResId ?: state.actionIconUrl,
        contentDescription = null,
        modifier = Modifier.fillMaxHeight(),
        colorFilter = state.actionIconTintColor?.let { ColorFilter.tint(color = it) },
    )
}

@Composable
private fun backIcon(state: ToolbarUiState) {
    // The drawable is fixed, so only its tint varies, falling back to black when the state gives
    // no back button color.
    Icon(
        painter = painterResource(id = commonsR.drawable.ic_back_black),
        contentDescription = null,
        tint = state.backButtonColor ?: Color.Black,
    )
}
