/*
 * Renders the product-swap interface: a full-width text button that can switch to a loading
 * spinner, a tinted banner naming the original product, and a compact inline marker naming it too.
 * Each composable sets testTagsAsResourceId on its root semantics with a fixed test tag, so UI
 * tests can find it by resource id. None of them holds state. The caller supplies the product
 * name, the click handler and the loading flag, and the loading flag alone changes what is drawn.
 */
package com.quadevel.eprescription.presentation.compose.swap

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quadevel.eprescription.R
import com.quadevel.designsystem.utils.AVLoadingIndicatorViewCompose

@Composable
fun keepOriginalLink(onClick: () -> Unit, modifier: Modifier = Modifier, isLoading: Boolean = false) {
    // The caller's modifier goes on this Box, not on the button. The Box stacks its children
    // centred, so the spinner below is drawn over the button's middle.
    Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        // Disabling the button while isLoading is true stops repeated taps from calling onClick
        // again until the caller clears the flag.
        TextButton(
            onClick = onClick,
            modifier = Modifier
                .semantics(mergeDescendants = false) { testTagsAsResourceId = true }
                .fillMaxWidth()
                .testTag("keep_original_link"),
            enabled = isLoading.not(),
            shape = RoundedCornerShape(dimensionResource(id = com.quadevel.designsystem.R.dimen.hds_button_border_radius)),
        ) {
            // While loading, the label is an empty string so only the spinner is visible. The font
            // size reuses the dimension's raw number as sp: a 14dp resource becomes 14.sp, which
            // then scales with the user's font setting.
            Text(
                text = if (isLoading) "" else stringResource(id = R.string.swap_keep_original),
                color = colorResource(id = R.color.swap_teal),
                style = TextStyle(fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp, fontWeight = FontWeight.Bold),
            )
        }
        // The spinner only joins composition while loading. It uses the label's teal so the button
        // keeps one colour in both states.
        if (isLoading) {
            AVLoadingIndicatorViewCompose(
                color = colorResource(id = R.color.swap_teal)
            )
        }
    }
}

@Composable
fun swapBanner(originalProductName: String, modifier: Modifier = Modifier) {
    // Background comes before padding in the chain, so the rounded tint fills the whole row. The
    // 12dp padding only insets the icon and text inside it.
    Row(
        modifier = modifier
            .semantics(mergeDescendants = false) { testTagsAsResourceId = true }
            .fillMaxWidth()
            .testTag("swap_banner")
            .background(color = colorResource(id = R.color.color_E6F3EF), shape = RoundedCornerShape(size = dimensionResource(id = R.dimen.margin_8dp)))
            .padding(dimensionResource(id = R.dimen.margin_12dp)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative, so a null description keeps screen readers on the text alone.
        Image(
            painter = painterResource(id = R.drawable.ic_swap),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
        )
        Column(
            modifier = Modifier.padding(start = dimensionResource(id = R.dimen.margin_8dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The original product name fills the placeholder in the headline string. The body
            // text below is fixed and takes no arguments.
            Text(
                text = stringResource(id = R.string.swap_banner_headline, originalProductName),
                color = colorResource(id = R.color.aida_tag_color),
                style = TextStyle(fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp, fontWeight = FontWeight.SemiBold),
            )
            Text(
                text = stringResource(id = R.string.swap_banner_body),
                modifier = Modifier.padding(top = dimensionResource(id = R.dimen.dp_4)),
                color = colorResource(id = R.color.aida_tag_color),
                style = TextStyle(fontSize = dimensionResource(id = R.dimen.textsize_12sp).value.sp),
            )
        }
    }
}

@Composable
fun swapMarker(originalProductName: String, modifier: Modifier = Modifier) {
    // Unlike the banner, the marker does not fill the width. It wraps its content so it can sit
    // inline beside other items.
    Row(
        modifier = modifier
            .semantics(mergeDescendants = false) { testTagsAsResourceId = true }
            .testTag("swap_marker"),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_swap),
            contentDescription = null,
            modifier = Modifier.size(dimensionResource(id = R.dimen.dp_16)),
        )
        // The 4dp start padding separates the label from the 16dp icon, and the label's 11sp size
        // keeps the marker smaller than the banner text.
        Text(
            text = stringResource(id = R.string.swap_marker_label, originalProductName),
            modifier = Modifier.padding(start = dimensionResource(id = R.dimen.margin_4dp)),
            color = colorResource(id = R.color.aida_tag_color),
            style = TextStyle(fontSize = dimensionResource(id = R.dimen.textsize_11sp).value.sp),
        )
    }
}
